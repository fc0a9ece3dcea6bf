/*
 * Checks what a launch leaves in place: the visible map with courier markers and a city banner,
 * and MyApplication.getInstance matching the Robolectric application. The second test shows master
 * data surviving a restart. After the loader thread exits, the activity is closed, the in-memory
 * copy is cleared and a relaunch must still report version 2.
 */
package com.mivalio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.MyApplication;
import com.mivalio.user.utils.mstDataThread;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Device;
import stubs.host.Screen;

public class StartTest extends AppCase {

	@Test
	public void launcherStartsTheHomeScreenWithCouriersAroundTheFix() throws Exception {
		assertEquals(View.VISIBLE, home.findViewById(R.id.mapView).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_Send).getVisibility());
		assertTrue(((MapView) home.findViewById(R.id.mapView)).getMap().getMarkers().size() > 0);
		assertTrue(Screen.describe(home), Screen.describe(home).contains("banner: 成都市"));
		assertTrue(Screen.picture(home, "start-test.png").length() > 0);
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance(home));
	}

	@Test
	public void masterDataComesFromTheBuiltInCopyThenFromTheDatabase() throws Exception {
		// This start got the replacement's master data (version 2) and stored it.
		assertEquals(new BigDecimal(2), CacheData.getInstance().getMst_data().ver);
		// Waiting for mstDataThread.exit makes sure the version 2 data was stored before the
		// activity closes, so the relaunch has something to read.
		assertTrue(Device.runUntil(() -> mstDataThread.exit, 5000));
		MainActivity first = home;
		Device.close();
		// Closing must also remove the activity from the application's list of activities.
		assertFalse(MyApplication.getInstance(first).activities.contains(first));
		// With the cache emptied, any version seen after the relaunch has to come from storage
		// rather than memory.
		CacheData.getInstance().setMst_data(null);
		home = (MainActivity) Device.launch();
		// Read back from the database before any reply arrives.
		assertEquals(new BigDecimal(2), CacheData.getInstance().getMst_data().ver);
	}
}
