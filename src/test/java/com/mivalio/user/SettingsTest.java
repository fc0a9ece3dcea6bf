/*
 * Drives the settings dialog from the home menu by tapping its rows and checks what each leads to:
 * the version row's update check and download, the two help pages, feedback submission and logout.
 * Each test opens the menu with its own phone number through openSetting. The backend.update
 * system property decides whether the next version check offers an optional update, a forced one
 * or none, and noUpdate clears it after every test. checkUpdate is the shared step that taps the
 * version row and waits for the update prompt, returning it for the caller to act on.
 */
package com.mivalio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

import stubs.host.Device;
import stubs.host.Screen;

/** The settings screen (update check, help, feedback, logout). */
public class SettingsTest extends MenuCase {

	@After
	public void noUpdate() {
		// Without this, an "optional" or "forced" value left by one test would make the version
		// row of the next test offer an update.
		System.clearProperty("backend.update");
	}

	@Test
	public void versionRowChecksForAnUpdateAndDownloadsIt() throws Exception {
		DialogSetting setting = openSetting("13900000630");
		assertEquals("v1.2.151016", text(setting, R.id.tv_verson));
		Screen.picture(home, "DialogSetting.png");
		tap(setting.findViewById(R.id.ll_verson));
		// With the property still unset, the check answers with the already-latest tip, so the
		// same dialog can then be reused for the update case.
		assertTrue(Device.runUntil(() -> "已经是最新版本。".equals(lastTip()), 5000));
		// Setting the property between checks changes the next answer without reopening the
		// dialog.
		System.setProperty("backend.update", "optional");
		DialogCustomAlert prompt = checkUpdate(setting);
		assertEquals("1. 寄件流程优化\n2. 修复已知问题", text(prompt, R.id.message));
		prompt.findViewById(R.id.rightbtn).performClick();
		DialogProgressBar bar = DialogProgressBar.mInstance;
		assertTrue(showing(bar));
		assertEquals("0%", text(bar, R.id.msg));
		assertEquals("may be cancelled", View.VISIBLE, bar.findViewById(R.id.tv_close).getVisibility());
		// The bar closing marks the end of the download. The cached file's length is then compared
		// with the byte count the same URL serves, so a partial write fails.
		assertTrue(Device.runUntil(() -> !showing(bar), 10000));
		try (InputStream served = new URL(backend.url() + "/download/app.apk").openStream()) {
			assertEquals(served.readAllBytes().length, new File(home.getCacheDir(), "update.apk").length());
		}
		// Exactly one installer session shows that the downloaded file was passed on for
		// installing.
		assertEquals("handed to the installer", 1, home.getPackageManager().getPackageInstaller().getAllSessions().size());
	}

	@Test
	public void helpOpensBothHelpPages() {
		DialogSetting setting = openSetting("13900000631");
		tap(setting.findViewById(R.id.tv_help));
		DialogHelp help = DialogHelp.mInstance;
		assertEquals("如何使用优惠券", text(help, R.id.tv_how_use_coupons));
		tap(help.findViewById(R.id.tv_how_use_coupons));
		assertTrue(showing(DialogHelpHowUseCoupons.mInstance));
		assertEquals("如何使用优惠券", text(DialogHelpHowUseCoupons.mInstance, R.id.title_content));
		tap(DialogHelpHowUseCoupons.mInstance.findViewById(R.id.title_back));
		assertEquals("订单费用说明", text(help, R.id.tv_how_order_money));
		tap(help.findViewById(R.id.tv_how_order_money));
		DialogHelpOrderMoney page = DialogHelpOrderMoney.mInstance;
		assertTrue(showing(page));
		assertEquals("订单费用说明", text(page, R.id.title_content));
		// Only the order-money page's WebView address is checked, and it must be
		// ConnectServer.URL_Help; the coupons page is checked by title alone.
		assertEquals(ConnectServer.URL_Help, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		DialogSetting setting = openSetting("13900000632");
		tap(setting.findViewById(R.id.tv_idea_back));
		DialogIdeaBack feedback = DialogIdeaBack.mInstance;
		((EditText) feedback.findViewById(R.id.et_context)).setText("快递员来得很快 ");
		// The typed text is 8 characters with its trailing space and 7 without it. The feedback
		// line asserted at the end shows the space is gone by the time the text is sent.
		assertEquals("您还可以输入192字", text(feedback, R.id.tv_length_info));
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The backend in this JVM prints the feedback line to System.out, so the stream is
		// captured here and restored in finally even if the wait fails.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			tap(feedback.findViewById(R.id.tv_submit));
			assertTrue(Device.runUntil(() -> "提交成功，感谢您的反馈".equals(lastTip()), 5000));
		} finally {
			System.setOut(out);
		}
		assertFalse(showing(feedback));
		// The expected line ends right after the text, so the trailing space typed above must have
		// been dropped before sending.
		assertTrue(log.toString("UTF-8").contains("Feedback from 13900000632: 快递员来得很快\n"));
	}

	@Test
	public void logoutLogsOut() {
		DialogSetting setting = openSetting("13900000633");
		tap(setting.findViewById(R.id.tv_login_out));
		assertTrue(Device.runUntil(() -> !LoginManager.getInstance(home).isLogin(), 5000));
		assertEquals("已退出登录", lastTip());
		assertFalse(showing(setting));
		assertFalse(showing(DialogHomeMenu.mInstance));
		tap(home.findViewById(R.id.title_menu));
		// Once logged out, the menu button opens the login dialog instead of the menu.
		assertTrue("the menu asks to log in again", showing(DialogLogin.mInstance));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void optionalUpdateMayWaitForcedUpdateMayNot() {
		DialogSetting setting = openSetting("13900000634");
		System.setProperty("backend.update", "optional");
		DialogCustomAlert prompt = checkUpdate(setting);
		assertEquals("以后再说", text(prompt, R.id.leftbtn));
		// Choosing "later" on an optional update closes the prompt and leaves
		// MainActivity.isUpdate false.
		tap(prompt.findViewById(R.id.leftbtn));
		assertFalse(showing(prompt));
		assertFalse("no more passive prompts", MainActivity.isUpdate);
		System.setProperty("backend.update", "forced");
		prompt = checkUpdate(setting);
		// A tap on the version row is an explicit check, so isUpdate is true again once the forced
		// answer arrives.
		assertTrue("the row asked again", MainActivity.isUpdate);
		assertEquals(View.GONE, prompt.findViewById(R.id.leftbtn).getVisibility());
		// onBackPressed is called directly. A forced prompt stays showing, has no left button and
		// leads to a download without a close control.
		prompt.onBackPressed();
		assertTrue("Back does not close it", showing(prompt));
		prompt.findViewById(R.id.rightbtn).performClick();
		DialogProgressBar bar = DialogProgressBar.mInstance;
		assertTrue(showing(bar));
		assertEquals("no way out of the download", View.GONE, bar.findViewById(R.id.tv_close).getVisibility());
		assertTrue(Device.runUntil(() -> !showing(bar), 10000));
	}

	private DialogSetting openSetting(String phone) {
		tap(openMenu(phone).findViewById(R.id.tv_setting));
		return DialogSetting.mInstance;
	}

	/** Taps the version row and waits for the update prompt. */
	private static DialogCustomAlert checkUpdate(DialogSetting setting) {
		// Callers set backend.update first. Only the title and the accept button are checked here,
		// because the left button differs between optional and forced prompts.
		tap(setting.findViewById(R.id.ll_verson));
		assertTrue("update prompt", Device.runUntil(() -> showing(DialogCustomAlert.mInstance), 6000));
		assertEquals("版本更新", text(DialogCustomAlert.mInstance, R.id.title));
		assertEquals("立即更新", text(DialogCustomAlert.mInstance, R.id.rightbtn));
		return DialogCustomAlert.mInstance;
	}
}
