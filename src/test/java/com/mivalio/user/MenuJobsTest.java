/*
 * Tests the home menu and the screens it opens: user info and the name editor, the wallet's coupon
 * list and redeem codes, share, and settings with logout. It also covers the exit alert on back,
 * the version guide, the start page, the debug server picker and the offline path. Logging in and
 * opening the menu go through MenuCase.openMenu, and shown finds a screen by its exact dialog
 * class. refocus stands in for the focus a window regains when the one above it closes. Tests that
 * need a new start call Device.close, then Device.launch, and reassign home. The redeem helper
 * types a code, taps redeem and waits up to 5 s for the expected tip.
 */
package com.mivalio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.user.model.CouponModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Device;
import stubs.host.Screen;

/** The home menu, profile, wallet, share, leaving the app, guide and the start-up screens. */
public class MenuJobsTest extends MenuCase {

	@Test
	public void menuShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
		DialogHomeMenu menu = openMenu("13900000610");
		assertEquals("先生", text(menu, R.id.tv_name));
		Screen.picture(home, "DialogHomeMenu.png");
		// A LinkedHashMap keeps insertion order, so the entries are tapped in the order listed.
		Map<Integer, Class<? extends Dialog>> entries = new LinkedHashMap<>();
		entries.put(R.id.rl_user_info, DialogUserInfo.class);
		entries.put(R.id.tv_indent_query, DialogIndentQuery.class);
		entries.put(R.id.tv_send_record, DialogSendRecord.class);
		entries.put(R.id.tv_single_price, DialogSinglePrice.class);
		entries.put(R.id.tv_money_bag, DialogMoneyBag.class);
		entries.put(R.id.tv_share, DialogShare.class);
		entries.put(R.id.tv_setting, DialogSetting.class);
		for (Map.Entry<Integer, Class<? extends Dialog>> entry : entries.entrySet()) {
			tap(menu.findViewById(entry.getKey()));
			Dialog screen = shown(entry.getValue());
			assertNotNull(entry.getValue().getSimpleName() + " opens", screen);
			// Each screen is closed and the menu refocused before the next entry, so every tap
			// starts from the menu alone.
			screen.dismiss();
			refocus(menu);
		}
		// The customer-service entry dials its number.
		tap(menu.findViewById(R.id.tel));
		// The customer-service entry starts a dial intent, not a call, with the number filled in.
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	@Test
	public void userInfoShowsPhoneAndNameAndTheEditorSavesANewName() {
		DialogHomeMenu menu = openMenu("13900000611");
		tap(menu.findViewById(R.id.rl_user_info));
		DialogUserInfo info = DialogUserInfo.mInstance;
		assertEquals("13900000611", text(info, R.id.tv_user_phone));
		assertEquals("先生", text(info, R.id.tv_user_name));
		tap(info.findViewById(R.id.tv_user_name));
		DialogEditUserName editor = DialogEditUserName.mInstance;
		((EditText) editor.findViewById(R.id.et_context)).setText("张三");
		// No gender was picked, so saving "张三" stores "张三先生". Both the info screen and the menu
		// show the new name once refocused.
		tap(editor.findViewById(R.id.title_add));
		assertTrue("editor closes", Device.runUntil(() -> !showing(editor), 5000));
		refocus(info);
		assertEquals("张三先生", text(info, R.id.tv_user_name));
		info.dismiss();
		refocus(menu);
		assertEquals("张三先生", text(menu, R.id.tv_name));
	}

	@Test
	public void walletListsCouponsPageByPageAndRedeemsACode() throws Exception {
		DialogHomeMenu menu = openMenu("13900000612");
		tap(menu.findViewById(R.id.tv_money_bag));
		DialogMoneyBag bag = DialogMoneyBag.mInstance;
		ListView list = (ListView) bag.findViewById(R.id.list);
		tap(bag.findViewById(R.id.tv_coupons));
		// Redeeming with an empty field only shows a tip.
		assertEquals("请输入兑换码", lastTip());
		redeem(bag, "KD2015", "成功兑换2张优惠券，价值￥8。");
		// The two coupons from "KD2015" arrive as two rows. Adding ten more from "LIBAO10" makes
		// twelve, but only ten show until the footer is tapped. That leaves 10 on the first page
		// and 2 on the second, after which the footer says there is no more data.
		assertTrue(Device.runUntil(() -> rows(list) == 2, 5000));
		redeem(bag, "LIBAO10", "成功兑换10张优惠券，价值￥15。");
		assertTrue("first page", Device.runUntil(() -> rows(list) == 10, 5000));
		assertEquals("查看更多", text(bag, R.id.xlistview_footer_hint_textview));
		tap(bag.findViewById(R.id.xlistview_footer_content));
		assertTrue("second page", Device.runUntil(() -> rows(list) == 12, 5000));
		assertEquals("没有更多数据了", text(bag, R.id.xlistview_footer_hint_textview));
		Screen.picture(home, "DialogMoneyBag.png");
	}

	@Test
	public void shareShowsTheShareCodeAndHandsTheShareOn() {
		DialogHomeMenu menu = openMenu("13900000613");
		tap(menu.findViewById(R.id.tv_share));
		DialogShare share = DialogShare.mInstance;
		String code = LoginManager.getInstance(home).getShareCode();
		assertEquals(6, code.length());
		assertEquals(code, text(share, R.id.tv_share_code));
		// The description comes from a later load, so the test waits for it.
		assertTrue(Device.runUntil(() -> "每邀请一位好友用快弟寄件，您将获得2元优惠券。".equals(text(share, R.id.tv_dec)), 5000));
		tap(share.findViewById(R.id.tv_share));
		// The share opens a chooser that wraps a send intent. The send intent's text begins with
		// the user's own share code.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("用户分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("分享邀请码" + code + "即得2元 http"));
	}

	@Test
	public void backAsksBeforeItLeavesTheApp() throws Exception {
		awaitAlerts();
		pressBack();
		DialogCustomAlert alert = DialogCustomAlert.mInstance;
		assertTrue(showing(alert));
		assertEquals("确定要退出快弟吗？", text(alert, R.id.message));
		// The left button only closes the alert. The right one, "退出", finishes the activity.
		tap(alert.findViewById(R.id.leftbtn));
		assertFalse(showing(alert));
		assertFalse(home.isFinishing());
		pressBack();
		assertEquals("退出", text(DialogCustomAlert.mInstance, R.id.rightbtn));
		tap(DialogCustomAlert.mInstance.findViewById(R.id.rightbtn));
		assertTrue(home.isFinishing());
	}

	@Test
	public void guideShowsOnTheFirstStartOfAVersionAndItsLastPageClosesIt() throws Exception {
		Device.close();
		// The stored app version is set to "1.1.150901" before launch, and with that setting the
		// guide shows.
		LoginManager.getInstance(RuntimeEnvironment.getApplication()).setIsAppVerson("1.1.150901");
		home = (MainActivity) Device.launch();
		DialogGuidePage guide = DialogGuidePage.mInstance;
		assertTrue(showing(guide));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		// Tapping the first page's image or pressing back leaves the four-page guide open.
		pager.getChildAt(0).findViewById(R.id.img).performClick();
		guide.onBackPressed();
		assertTrue("only the last page closes it", showing(guide));
		Device.passGuide();
		assertFalse(showing(guide));
		Device.close();
		home = (MainActivity) Device.launch();
		// A second launch with the stored version unchanged shows no guide.
		assertFalse("not again for the same version", showing(DialogGuidePage.mInstance));
	}

	@Test
	public void startPageShowsForFourSecondsInWhichNoAlertShows() throws Exception {
		Device.close();
		home = (MainActivity) Device.launch();
		assertTrue(showing(DialogStartePage.mInstance));
		pressBack();
		// Back during the start page raises no exit alert.
		assertNull("no alert in the first 4 s", DialogCustomAlert.mInstance);
		Device.run(3400);
		assertTrue(showing(DialogStartePage.mInstance));
		// The page is still up 3400 ms after the checks above and gone 200 ms later.
		Device.run(200);
		assertFalse(showing(DialogStartePage.mInstance));
	}

	@Test
	public void serverScreenOpensAtStartWhileDebuggingAndSwitchesTheServer() throws Exception {
		Device.close();
		// DEBUG is a static flag, so it is restored in finally. Only this launch sees it, and
		// later tests are not affected.
		ConnectServer.DEBUG = true;
		try {
			home = (MainActivity) Device.launch();
		} finally {
			ConnectServer.DEBUG = false;
		}
		Dialog_A_TEST_IP screen = Dialog_A_TEST_IP.mInstance;
		assertTrue(showing(screen));
		ListView servers = (ListView) screen.findViewById(R.id.list);
		String server = "http://localhost:" + backend.port();
		((EditText) screen.findViewById(R.id.et_ip)).setText(server);
		tap(screen.findViewById(R.id.tv_add));
		// The added address becomes the third entry at index 2. Choosing it and pressing OK
		// repoints URLROOT and PAYMENT_ROOT at it, each with its own path.
		assertEquals(3, servers.getAdapter().getCount());
		servers.performItemClick(servers.getChildAt(2), 2, 2);
		tap(screen.findViewById(R.id.tv_OK));
		assertFalse(showing(screen));
		assertEquals(server + "/sa/v1/mv/es", ConnectServer.URLROOT);
		assertEquals(server + "/kdw_trade_svc/sa/mv/es", ConnectServer.PAYMENT_ROOT);
	}

	@Test
	public void withoutANetworkRequestsAnswerAtOnceWithoutReachingTheServer() {
		ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request ends at once with the network tip. A second later the
		// backend still has no code for the number.
		shadowOf(network).setActiveNetworkInfo(null);
		tap(home.findViewById(R.id.title_menu));
		((EditText) DialogLogin.mInstance.findViewById(R.id.et_phone)).setText("13900000619");
		tap(DialogLogin.mInstance.findViewById(R.id.tv_get_pass));
		assertEquals("网络连接失败，请检查网络", lastTip());
		Device.run(1000);
		assertNull(backend.smsCode("13900000619"));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void savedNameIsTheTextWithTheChosenGendersSuffix() {
		DialogHomeMenu menu = openMenu("13900000614");
		tap(menu.findViewById(R.id.rl_user_info));
		tap(DialogUserInfo.mInstance.findViewById(R.id.tv_user_name));
		DialogEditUserName editor = DialogEditUserName.mInstance;
		EditText name = (EditText) editor.findViewById(R.id.et_context);
		name.setText("一二三四五六七八九十十一");
		// Input stops at 10 characters, and the counter reads "10/10".
		assertEquals("at most 10 characters", "一二三四五六七八九十", name.getText().toString());
		assertEquals("10/10", text(editor, R.id.tv_max_lenght));
		name.setText("李四");
		tap(editor.findViewById(R.id.tv_women));
		// Choosing the women button makes the saved name "李四女士" and the gender female.
		tap(editor.findViewById(R.id.title_add));
		assertTrue(Device.runUntil(() -> !showing(editor), 5000));
		LoginManager user = LoginManager.getInstance(home);
		assertEquals("李四女士", user.getUserName());
		assertFalse(user.IsMan());
		// The editor shows the bare name with the saved gender chosen.
		refocus(DialogUserInfo.mInstance);
		tap(DialogUserInfo.mInstance.findViewById(R.id.tv_user_name));
		assertEquals("李四", text(DialogEditUserName.mInstance, R.id.et_context));
		// Reopening the editor shows the name without its suffix, and the women button's text is
		// white, marking it as chosen.
		assertEquals(home.getColor(R.color.white), ((TextView) DialogEditUserName.mInstance.findViewById(R.id.tv_women)).getCurrentTextColor());
		// The server keeps the name: the next login brings it back, and the gender with it.
		DialogEditUserName.mInstance.dismiss();
		DialogUserInfo.mInstance.dismiss();
		refocus(menu);
		tap(menu.findViewById(R.id.tv_setting));
		tap(DialogSetting.mInstance.findViewById(R.id.tv_login_out));
		assertTrue(Device.runUntil(() -> !user.isLogin(), 5000));
		// Clears the local name and gender after logout, so the values seen after the next login
		// can only have come from the server.
		user.setUserName(null);
		user.setIsMan(true);
		login("13900000614");
		assertEquals("李四女士", user.getUserName());
		assertFalse(user.IsMan());
	}

	@Test
	public void couponListShowsEmptyNetworkErrorAndEachCouponState() throws Exception {
		DialogHomeMenu menu = openMenu("13900000615");
		tap(menu.findViewById(R.id.tv_money_bag));
		DialogMoneyBag bag = DialogMoneyBag.mInstance;
		ListView list = (ListView) bag.findViewById(R.id.list);
		assertTrue(Device.runUntil(() -> bag.findViewById(R.id.RL_not_context).getVisibility() == View.VISIBLE, 5000));
		assertEquals("您还没有优惠券", text(bag, R.id.tv_not_context));
		// No server: the network error view, whose tap retries.
		ConnectServer.URLROOT = "http://127.0.0.1:1/sa/v1/mv/es";
		tap(bag.findViewById(R.id.RL_not_context));
		assertTrue(Device.runUntil(() -> bag.findViewById(R.id.RL_net).getVisibility() == View.VISIBLE, 5000));
		Device.pointApp();
		tap(bag.findViewById(R.id.RL_net));
		assertTrue(Device.runUntil(() -> bag.findViewById(R.id.RL_not_context).getVisibility() == View.VISIBLE, 5000));
		// Codes: unknown, the user's own invite code, redeemed, redeemed again.
		redeem(bag, "NOPE", "您输入的兑换码不正确，请确认后重新输入。");
		// The user's own invite code is refused as a redeem code.
		redeem(bag, LoginManager.getInstance(home).getShareCode(), "邀请码错误");
		redeem(bag, "SORRY2", "成功兑换1张优惠券，价值￥2。");
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE && rows(list) == 1, 5000));
		// The lower-case form of a code already redeemed is refused as the same type.
		redeem(bag, "sorry2", "您已领取同一类型的兑换码。");
		// A usable coupon shows its expiry in blue; used and expired ones show their time in gray.
		CouponModel used = coupon("1", "0", "2015-10-01 10:00:00");
		CouponModel expired = coupon("2", "1", "2015-09-30 23:59:59");
		((DialogMoneyBag.MyAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
				.addDate(Arrays.asList(used, expired));
		Device.run(500);
		String[] times = new String[3];
		int[] colors = new int[3];
		for (int i = 0; i < 3; i++) {
			// Row children begin after the list's header views, so the index is offset by their
			// count.
			TextView time = (TextView) list.getChildAt(i + list.getHeaderViewsCount()).findViewById(R.id.tv_time);
			times[i] = time.getText().toString();
			colors[i] = time.getCurrentTextColor();
		}
		// Row 0 is the redeemed usable coupon, showing its expiry in blue. Rows 1 and 2 show the
		// given use times in gray.
		assertTrue(times[0], times[0].startsWith("过期时间 ： 20"));
		assertEquals(home.getColor(R.color.blue), colors[0]);
		assertEquals("使用时间 ： 2015-10-01 10:00:00", times[1]);
		assertEquals("使用时间 ： 2015-09-30 23:59:59", times[2]);
		assertEquals(home.getColor(R.color.gray), colors[1]);
		assertEquals(home.getColor(R.color.gray), colors[2]);
	}

	private static CouponModel coupon(String useFlg, String overdueFlg, String useTime) {
		// Only the amount, the two flags and the use time are set, which is all the row text and
		// color tests need.
		CouponModel c = new CouponModel();
		c.amt = BigDecimal.valueOf(5);
		c.useFlg = useFlg;
		c.overdueFlg = overdueFlg;
		c.useTime = useTime;
		return c;
	}

	private static void redeem(DialogMoneyBag bag, String code, String tip) {
		((EditText) bag.findViewById(R.id.et_coupons)).setText(code);
		tap(bag.findViewById(R.id.tv_coupons));
		// Waits up to 5 s for the exact tip. The failure message includes the last tip seen.
		assertTrue(code + " gives " + tip + " (last: " + lastTip() + ")", Device.runUntil(() -> tip.equals(lastTip()), 5000));
	}

	private void pressBack() {
		// Back is sent as a down and then an up event, like a real key press, followed by 500 ms
		// of device time for the app to react.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.run(500);
	}
}
