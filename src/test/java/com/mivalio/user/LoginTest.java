/*
 * Drives DialogLogin through the running app against the test backend, whose smsCode reads back
 * the code it sent to a number. The first test follows the agreement link, the code request with
 * its countdown, a successful login, and the user data it stores. It also covers the invite-code
 * dialog a new user is offered. The second test registers a friend directly through the backend
 * and redeems that friend's invite code. The third test checks phone and code validation, a wrong
 * code, and a known user. Backend calls go through post, and content insists on rs 0 before it
 * hands back the reply's content.
 */
package com.mivalio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.host.Device;
import stubs.host.Screen;

/** Logging in by SMS code on DialogLogin, and the invite code a new user is offered. */
public class LoginTest extends AppCase {

	@Test
	public void loginGetsTheCodeLogsInStoresTheUserAndShowsTheAgreement() throws Exception {
		// While logged out, the menu button opens the login dialog rather than the menu.
		tap(home.findViewById(R.id.title_menu));
		DialogLogin login = DialogLogin.mInstance;
		tap(login.findViewById(R.id.tv_agreement));
		assertEquals("用户协议", text(DialogAgreement.mInstance, R.id.title_content));
		assertEquals(ConnectServer.URL_Agreement,
				shadowOf((WebView) DialogAgreement.mInstance.findViewById(R.id.webview)).getLastLoadedUrl());
		tap(DialogAgreement.mInstance.findViewById(R.id.title_back));

		type(login, R.id.et_phone, "13900000421");
		tap(login.findViewById(R.id.tv_get_pass));
		assertEquals("验证码已发送至您输入的手机号，请注意查收。", lastTip());
		// After a code is sent, the button counts down the seconds left and stays disabled until
		// the count ends.
		assertEquals("59", text(login, R.id.tv_get_pass));
		assertFalse(login.findViewById(R.id.tv_get_pass).isEnabled());
		Screen.picture(home, "login.png");
		// Enters the very code the backend sent to this number.
		type(login, R.id.et_pass, backend.smsCode("13900000421"));
		tap(login.findViewById(R.id.tv_submit));

		assertEquals("登录成功", lastTip());
		// Closing the dialog after success clears its singleton reference.
		assertNull(DialogLogin.mInstance);
		LoginManager user = LoginManager.getInstance(home);
		assertTrue(user.isLogin());
		assertEquals("13900000421", user.getUserId());
		assertEquals("13900000421", user.getUserPhone());
		// A new user's default name is "先生" and the gender is male.
		assertEquals("先生", user.getUserName());
		assertTrue(user.IsMan());
		assertEquals(6, user.getShareCode().length());
		// A new user is offered the invite code; "跳过" leaves it.
		DialogInputShareCode invite = DialogInputShareCode.mInstance;
		assertEquals("输入邀请码", text(invite, R.id.title_content));
		Screen.picture(home, "invite-code.png");
		tap(invite.findViewById(R.id.title_add));
		assertNull(DialogInputShareCode.mInstance);
		// Logged in, the menu opens instead of the login.
		tap(home.findViewById(R.id.title_menu));
		assertTrue(DialogHomeMenu.mInstance.isShowing());
	}

	@Test
	public void aNewUserEntersAnotherUsersInviteCode() throws Exception {
		// Registers the friend straight through the backend with a fresh code. The reply's ivCode
		// is the friend's invite code.
		String friendsCode = (String) content(post("/licu/13900000431/" + smsCode("13900000431") + "/1", "{}")).get("ivCode");
		login("13900000432");
		DialogInputShareCode invite = DialogInputShareCode.mInstance;
		type(invite, R.id.et_code, "NOSUCH");
		tap(invite.findViewById(R.id.tv_sumbit));
		// An unknown invite code gets the master-data text for "A80", and the dialog stays open
		// for another try.
		assertEquals(CacheData.getInstance().getMst_data().getMsg("A80"), lastTip());
		assertTrue(invite.isShowing());

		type(invite, R.id.et_code, friendsCode);
		tap(invite.findViewById(R.id.tv_sumbit));
		assertNull(DialogInputShareCode.mInstance);
		// The invitee's first coupon page, fetched from the backend, now holds one coupon worth 2.
		List<?> coupons = (List<?>) content(post("/gtcp/g/13900000432", "{\"page\":0}")).get("list");
		assertEquals(1, coupons.size());
		assertEquals(2, ((Number) ((Map<?, ?>) coupons.get(0)).get("amt")).intValue());
	}

	@Test
	public void loginChecksThePhoneNumberAndTheCodeLength() throws Exception {
		// The ad area also opens the login dialog for a user who is not logged in.
		tap(home.findViewById(R.id.tv_AD));
		DialogLogin login = DialogLogin.mInstance;
		tap(login.findViewById(R.id.tv_get_pass));
		assertEquals("请输入手机号", lastTip());
		type(login, R.id.et_phone, "12345678901");
		tap(login.findViewById(R.id.tv_get_pass));
		assertEquals("请输入正确的手机号", lastTip());
		// The malformed number never reached the backend, so no code exists for it.
		assertNull(backend.smsCode("12345678901"));

		// Submit needs an 11-digit number and a 4-digit code.
		type(login, R.id.et_phone, "13900000441");
		type(login, R.id.et_pass, "123");
		assertFalse(login.findViewById(R.id.tv_submit).isEnabled());
		type(login, R.id.et_pass, "1234");
		assertTrue(login.findViewById(R.id.tv_submit).isEnabled());
		// Ten digits disable submit again, even with a valid code entered.
		type(login, R.id.et_phone, "1390000044");
		assertFalse(login.findViewById(R.id.tv_submit).isEnabled());

		// A 19x number gets its code; a wrong code keeps the dialog with the server's word.
		type(login, R.id.et_phone, "19900000441");
		tap(login.findViewById(R.id.tv_get_pass));
		String code = backend.smsCode("19900000441");
		// Picks a code that is sure to differ from the one sent. If the sent code is "0000",
		// "1111" is entered; otherwise "0000".
		type(login, R.id.et_pass, code.equals("0000") ? "1111" : "0000");
		tap(login.findViewById(R.id.tv_submit));
		// The rejection uses the master-data text for "A5", the same key HomeRulesTest uses.
		assertEquals(CacheData.getInstance().getMst_data().getMsg("A5"), lastTip());
		assertFalse(LoginManager.getInstance(home).isLogin());
		assertTrue(login.isShowing());
		tap(login.findViewById(R.id.title_back));

		// A user the server knows already is not offered the invite code.
		post("/licu/13900000442/" + smsCode("13900000442") + "/1", "{}");
		login("13900000442");
		assertNull(DialogInputShareCode.mInstance);
	}

	// ---------------------------------------------------------------- helpers

	private static void type(android.app.Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
		// Gives the app 100 ms of device time so its reaction to the new text, such as enabling
		// submit, has happened before the next check.
		Device.run(100);
	}

	private String smsCode(String phone) {
		// Asks the backend to send a code, then reads back what it sent.
		post("/sendsms/" + phone, "{}");
		return backend.smsCode(phone);
	}

	private static Map<?, ?> content(Map<?, ?> reply) {
		// The failure message is the whole reply, so a non-zero rs shows why it failed.
		assertEquals(reply.toString(), 0, ((Number) reply.get("rs")).intValue());
		return (Map<?, ?>) reply.get("content");
	}
}
