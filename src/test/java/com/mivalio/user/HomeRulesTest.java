/*
 * Exercises Tools.isOK, which judges each parsed server reply. The tests check which replies count
 * as success, when the master-data message for a reply's msg key is shown as a toast, how a
 * not-logged-in reply ends the session, how a reply carrying mst replaces master data, and how a
 * forced update is refused. Each test gets a fresh bare Activity and calls Tools.query with it.
 * After each test, Tools.Clean runs and the test waits briefly for mstDataThread to finish.
 */
package com.mivalio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.Tools;
import com.mivalio.user.utils.mstDataThread;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The rule the home jobs rest on: Tools.isOK. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
	/**
	 * The context handed to every Tools call. A new one is built for each test, so no dialog
	 * outlives its test's screen.
	 */
	private Activity screen;

	@Before
	public void loadMasterData() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		Tools.query(screen);
	}

	/** The dialogs are singletons: close them with the screen they belong to; let the master data be stored. */
	@After
	public void closeDialogs() throws InterruptedException {
		Tools.Clean();
		// Polls in 10 ms steps, 500 at most, so it waits about 5 s at the longest. It stops as
		// soon as mstDataThread.exit turns true.
		for (int i = 0; i < 500 && !mstDataThread.exit; i++)
			Thread.sleep(10);
	}

	@Test
	public void isOkIsTrueOnlyForRsZeroAndShowsTheServersMessageWhenAsked() {
		assertTrue(Tools.isOK(screen, parse("{\"rs\":0,\"content\":{\"couriers\":[],\"comps\":[]}}"), true));
		// A reply with no rs field at all still counts as success. Neither this reply nor the one
		// above shows a toast, even though showing is allowed.
		assertTrue(Tools.isOK(screen, parse("{}"), true));
		assertNull(ShadowToast.getLatestToast());
		// A body that is not JSON is a failure.
		assertFalse(Tools.isOK(screen, parse("not json"), true));

		// With the show flag false, a failing reply stays silent.
		assertFalse(Tools.isOK(screen, parse("{\"rs\":2,\"msg\":\"A5\"}"), false));
		assertNull(ShadowToast.getLatestToast());
		assertFalse(Tools.isOK(screen, parse("{\"rs\":2,\"msg\":\"A5\"}"), true));
		// The toast does not show msg itself. It shows the master-data text stored under that key,
		// here "A5".
		assertEquals(CacheData.getInstance().getMst_data().getMsg("A5"), tip());
		// rs 1 also fails, even with no msg to show.
		assertFalse(Tools.isOK(screen, parse("{\"rs\":1}"), true));
	}

	@Test
	public void isOkEndsTheSessionOnANotLoggedInReplyAndOffersToLogInAgain() {
		LoginManager user = LoginManager.getInstance(screen);
		user.setLogin(true);
		// rs 4 logs the user out even though the show flag is false. The alert below still
		// appears.
		assertFalse(Tools.isOK(screen, parse("{\"rs\":4,\"msg\":\"4\"}"), false));
		assertFalse(user.isLogin());
		DialogCustomAlert alert = DialogCustomAlert.mInstance;
		// The alert's message is the master-data text for the reply's msg key "4".
		assertEquals("提醒", ((TextView) alert.findViewById(R.id.title)).getText().toString());
		assertEquals(CacheData.getInstance().getMst_data().getMsg("4"),
				((TextView) alert.findViewById(R.id.message)).getText().toString());
		alert.findViewById(R.id.rightbtn).performClick();
		// Idles the main looper so any work the click posted runs before DialogLogin is checked.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DialogLogin.mInstance.isShowing());
	}

	@Test
	public void isOkTakesNewMasterDataEvenFromAFailedReplyAndDropsAForcedUpdate() {
		// Its mst block carries version 3 and one message. The reply fails (rs 2), yet the block
		// is still applied.
		OutputBaseModel withMst = parse("{\"rs\":2,\"mst\":{\"type\":\"cu\",\"ver\":3,\"msg\":[{\"msgId\":\"A5\",\"txt\":\"验证码不对\"}]}}");
		assertFalse(Tools.isOK(screen, withMst, false));
		assertEquals(new BigDecimal(3), LoginManager.getInstance(screen).getMstVerson());
		assertEquals("验证码不对", CacheData.getInstance().getMst_data().getMsg("A5"));

		// uf "1" together with upd "1" turns even an rs 0 reply into a failure. The next line
		// shows that upd "0" keeps it a success.
		assertFalse(Tools.isOK(screen, parse("{\"rs\":0,\"uf\":\"1\",\"upd\":\"1\",\"url\":\"http://127.0.0.1/a.apk\",\"log\":\"新版本\"}"), false));
		assertTrue(Tools.isOK(screen, parse("{\"rs\":0,\"uf\":\"1\",\"upd\":\"0\",\"url\":\"http://127.0.0.1/a.apk\",\"log\":\"新版本\"}"), false));
	}

	// ---------------------------------------------------------------- helpers

	private static OutputBaseModel parse(String json) {
		// Turns raw JSON into the reply model the way the app does.
		return MapperUtil.JsonToT(null, json, OutputBaseModel.class);
	}

	private static String tip() {
		// Reads the text of the latest toast's custom view. It throws if no toast has been shown.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString();
	}
}
