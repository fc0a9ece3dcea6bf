/*
 * Launches the app from a clean start and checks the master data before any server reply has been
 * handled. The version is 1, and message "A60" holds the code-sent text. The app is closed after
 * the test.
 */
package com.mivalio.user;

import static org.junit.Assert.assertEquals;

import com.mivalio.user.utils.CacheData;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class MasterDataFirstStartTest {

	@After
	public void closeApp() {
		Device.close();
	}

	@Test
	public void firstStartTakesTheBuiltInMasterData() throws Exception {
		// A fresh launch, with no earlier reply stored.
		Device.launch();
		// No reply has been handled yet: the empty database gives way to Tools.mstStr.
		assertEquals(BigDecimal.ONE, CacheData.getInstance().getMst_data().ver);
		assertEquals("验证码已发送至您输入的手机号，请注意查收。", CacheData.getInstance().getMst_data().getMsg("A60"));
	}
}
