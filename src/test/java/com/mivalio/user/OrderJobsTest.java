/*
 * Robolectric tests that drive the home screen through an accepted order, its detail dialog,
 * cancelling, paying, rating and the send record. Each screen is checked against what the backend
 * returns for the same order. Each test signs in its own phone number and sets the courier delays
 * with couriers before anything is sent, so the delays decide which state the order sits in while
 * the screens are read. Two tests build orders over HTTP with orderOverHttp and only then open the
 * record. The last test calls DialogPay's coupon choice and the coupon list directly, with no
 * order behind them.
 */
package com.mivalio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.mivalio.user.View.MyRatingBar;
import com.mivalio.user.model.CouponModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.host.Device;
import stubs.host.Screen;

/** Jobs 9-14: the order card and timeline, cancel, pay, rate, the send record. */
public class OrderJobsTest extends OrderCase {

	@Test
	public void acceptedSendShowsTheOrderCardThatCallsTheCourierAndOpensTheTimeline() throws Exception {
		// The courier accepts after 1 s, but the payment request is 600 000 ms away, so the order
		// stays in the "courier is coming" state for the whole test.
		couriers(1000, 600_000);
		signIn("13900000511");
		sendUntilAccepted();
		Object no = prefs().getOrderID();
		Map<String, Object> order = order("13880000001", no);
		// Characters 11 to 15 of a timestamp written as date, space, time are the hours and
		// minutes, which is all the card shows of the acceptance time.
		assertEquals(((String) order.get("grabTime")).substring(11, 16), shown(R.id.tv_accpect_time));
		assertEquals("快递员正在赶来", shown(R.id.tv_state));
		assertEquals("张伟", shown(R.id.tv_accpect_worker_name));
		assertEquals("顺丰快递", shown(R.id.tv_accpect_company_name));
		Screen.picture(home, "order-card.png");

		tap(view(R.id.img_call));
		// The call button starts a dial intent for the courier's number, and the shadow records it
		// instead of launching anything.
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13880000001", dial.getDataString());

		tap(view(R.id.ll_order));
		DialogSendInfo info = DialogSendInfo.mInstance;
		// The detail fields are filled in after the dialog opens, so the test waits for the order
		// code before reading any of them.
		await("order detail", () -> text(info, R.id.tv_order_code).length() > 0);
		assertEquals("订单号 : " + no, text(info, R.id.tv_order_code));
		assertEquals(order.get("startTime"), text(info, R.id.tv_send_time));
		assertEquals(order.get("grabTime"), text(info, R.id.tv_no_time));
		assertEquals("快递员已取件，订单完成。", text(info, R.id.tv_ok));
		// The quote delay has not run out, so no price exists yet and the pay row stays hidden.
		assertEquals("no price before the courier asks", "￥0", text(info, R.id.tv_money));
		assertEquals(View.GONE, info.findViewById(R.id.ll_pay).getVisibility());
		assertEquals("取消订单", text(info, R.id.title_add));
		Screen.picture(home, "send-info.png");
		// The earlier dial intent was already taken by getNextStartedActivity, so this call reads
		// only the one started by the detail dialog's call row.
		tap(info.findViewById(R.id.ll_call));
		assertEquals("tel:13880000001", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void acceptedOrderIsCancelledWithAChosenReason() {
		couriers(1000, 600_000);
		signIn("13900000512");
		sendUntilAccepted();
		Object no = prefs().getOrderID();
		tap(view(R.id.ll_order));
		await("order detail", () -> DialogSendInfo.mInstance.findViewById(R.id.title_add).getVisibility() == View.VISIBLE);
		tap(DialogSendInfo.mInstance.findViewById(R.id.title_add));
		DialogCloseSend close = DialogCloseSend.mInstance;
		// Tapping finish before a reason is chosen only shows a tip, and the dialog stays open.
		tap(close.findViewById(R.id.tv_finish));
		assertEquals("请选择取消原因", lastTip());
		assertTrue(showing(close));

		ListView reasons = (ListView) close.findViewById(R.id.list);
		// The second row of the reasons list comes back from the backend as reason "2" and shows
		// up in the timeline text.
		reasons.performItemClick(null, 1, 1);
		tap(close.findViewById(R.id.tv_finish));
		await("cancelled", () -> !showing(close));
		await("timeline reloaded", () -> text(DialogSendInfo.mInstance, R.id.tv_ok).startsWith("客户已取消"));
		Map<String, Object> order = order("13880000001", no);
		assertEquals("03", order.get("stat"));
		assertEquals("2", order.get("rsn"));
		assertEquals("客户已取消，订单完结。(取消原因 : 快递员电话无法接通)", text(DialogSendInfo.mInstance, R.id.tv_ok));
		tap(DialogSendInfo.mInstance.findViewById(R.id.title_back));
		// The card is cleared by a later state update rather than by the back tap, so this waits
		// up to 60 s for the send button to return.
		assertTrue("back to the send button", Device.runUntil(() -> visible(R.id.ll_shend) && !visible(R.id.ll_order), 60000));
	}

	@Test
	public void paymentRequestOpensPayWithTheBestCouponAndCashCompletesTheOrder() throws Exception {
		// Both delays are 1 s, so the payment request follows soon after acceptance and opens
		// DialogPay without any tap.
		couriers(1000, 1000);
		signIn("13900000513");
		// Redeems two invite codes so the user holds coupons before the order is priced; the
		// coupon list later shows three.
		call("/usinvcd", "{\"cd\":\"KD2015\"}");
		call("/usinvcd", "{\"cd\":\"MIVALIO10\"}");
		sendUntilAccepted();
		assertTrue("pay", Device.runUntil(() -> showing(DialogPay.mInstance), 60000));
		DialogPay pay = DialogPay.mInstance;
		// The best coupon is applied after the dialog opens, so the test waits until the discount
		// is no longer zero.
		await("best coupon", () -> !text(pay, R.id.tv_coupons).equals("已减￥0"));
		Object no = prefs().getOrderID();
		assertEquals("￥12", text(pay, R.id.tv_total));
		assertEquals("已减￥10", text(pay, R.id.tv_coupons));
		// Total 12 minus the 10 coupon leaves 2 to pay.
		assertEquals("￥2", text(pay, R.id.tv_remain_money));
		assertEquals("等待付款", shown(R.id.tv_state));
		Screen.picture(home, "pay.png");

		tap(pay.findViewById(R.id.ll_coupons));
		ListView coupons = (ListView) DialogChoseCouponsList.mInstance.findViewById(R.id.list);
		assertEquals(3, coupons.getAdapter().getCount());
		// Searches for the 5 coupon by amount, because the test does not rely on the list's order.
		int five = 0;
		while (!"5".equals(((CouponModel) coupons.getAdapter().getItem(five)).amt.toString()))
			five++;
		coupons.performItemClick(null, five, five);
		Device.run(1500);
		assertEquals("已减￥5", text(pay, R.id.tv_coupons));
		// With the 5 coupon, 12 − 5 leaves 7.
		assertEquals("￥7", text(pay, R.id.tv_remain_money));

		tap(pay.findViewById(R.id.rb_money_pay));
		tap(pay.findViewById(R.id.tv_pay));
		await("paid", () -> "付款成功".equals(lastTip()));
		assertFalse(showing(DialogPay.mInstance));
		// After a cash payment the backend reports the order's state as "02".
		assertEquals("02", order("13880000001", no).get("stat"));
		assertTrue("back to the send button", Device.runUntil(() -> visible(R.id.ll_shend) && !visible(R.id.ll_order), 60000));
	}

	@Test
	public void onlinePaymentAnswersUnpaid() {
		signIn("13900000514");
		// The order is made over HTTP and left at the quoted stage, so it has a price but no
		// payment.
		Object no = orderOverHttp("quoted");
		tap(view(R.id.title_menu));
		tap(DialogHomeMenu.mInstance.findViewById(R.id.tv_send_record));
		await("record", () -> DialogSendRecord.adapter.getCount() > 0);
		tap(row(0).findViewById(R.id.tv_pay));
		DialogPay pay = DialogPay.mInstance;
		await("price", () -> pay.findViewById(R.id.ll_first_price).getVisibility() == View.VISIBLE);
		List<Object> payQueries = new ArrayList<Object>();
		// Replaces the activity's payment-query handler so that each query message is collected
		// here.
		home.PayQuretHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				payQueries.add(msg.obj);
			}
		};
		tap(pay.findViewById(R.id.rb_alipay));
		tap(pay.findViewById(R.id.tv_pay));
		// The payment app answers that the user cancelled; the pay dialog stays open for another
		// try.
		await("alipay answer", () -> "用户取消".equals(lastTip()));
		assertTrue(showing(pay));
		// Back from the payment app, the order pays online (05), so the app asks whether it is paid.
		Device.leaveAndReturn();
		await("payment query", () -> !payQueries.isEmpty());

		tap(pay.findViewById(R.id.rb_wxpay));
		tap(pay.findViewById(R.id.tv_pay));
		// The WeChat path cannot start, so an alert explains why and the dialog still stays open.
		await("wechat answer", () -> alert("提醒"));
		assertEquals("无法调起微信支付，请确认已安装微信", text(DialogCustomAlert.mInstance, R.id.message));
		assertTrue(showing(pay));
		Map<String, Object> order = order("13880000001", no);
		// Neither failed attempt paid the order: it is still "01", with "05" as its user state.
		assertEquals("01", order.get("stat"));
		assertEquals("05", order.get("ustat"));
	}

	@Test
	public void completedOrderIsRatedForSpeedAndManner() {
		signIn("13900000515");
		couriers(0, 0);
		call("/so/design", "{\"ID\":\"13880000003\",\"x\":30.65763,\"y\":104.06578}");
		Object no = accepted();
		call("/so/qfo/u", "{\"ID\":\"13880000003\",\"order\":" + no + "}");
		tap(view(R.id.title_menu));
		tap(DialogHomeMenu.mInstance.findViewById(R.id.tv_send_record));
		await("record", () -> DialogSendRecord.adapter.getCount() > 0);
		tap(row(0).findViewById(R.id.tv_send_rating));
		DialogRating rating = DialogRating.mInstance;
		assertEquals("王芳", text(rating, R.id.tv_name));
		tap(rating.findViewById(R.id.tv_submit));
		// Submitting with no stars only shows a tip.
		assertEquals("请选择评价等级", lastTip());

		((MyRatingBar) rating.findViewById(R.id.rt_speed)).setRating(1);
		((MyRatingBar) rating.findViewById(R.id.rt_manner)).setRating(5);
		tap(rating.findViewById(R.id.tv_submit));
		await("rated", () -> "评价成功，谢谢！".equals(lastTip()));
		assertFalse(showing(rating));
		assertEquals("已评价", ((android.widget.TextView) row(0).findViewById(R.id.tv_send_rating)).getText().toString());
		assertEquals("1", order("13880000003", no).get("isRating"));
		// 王芳 had speed 4.0 and manner 4.4 from 40 ratings: speed 1 and manner 5 give 3.9 and 4.4.
		Map<?, ?> courier = (Map<?, ?>) call("/gcriu", "{\"crId\":\"13880000003\"}").get("content");
		// A running mean over 41 ratings gives these values: (4.0×40 + 1) / 41 ≈ 3.93 and (4.4×40
		// + 5) / 41 ≈ 4.41.
		assertEquals("3.9", courier.get("speed").toString());
		assertEquals("4.4", courier.get("attitude").toString());
	}

	@Test
	public void sendRecordListsTheOrdersPageByPageWithTheirButtons() throws Exception {
		signIn("13900000516");
		// Makes twelve orders: ten cancelled, then one paid, then one quoted. The first page holds
		// 10, so the rest need a second page.
		for (int i = 0; i < 10; i++)
			orderOverHttp("cancelled");
		orderOverHttp("paid");
		orderOverHttp("quoted");
		tap(view(R.id.title_menu));
		tap(DialogHomeMenu.mInstance.findViewById(R.id.tv_send_record));
		await("record", () -> DialogSendRecord.adapter.getCount() > 0);
		assertEquals(10, DialogSendRecord.adapter.getCount());
		// The newest order comes first: the quoted one is row 0, the paid one row 1 and the last
		// cancelled one row 2.
		View open = row(0), paid = row(1), cancelled = row(2);
		assertEquals("等待付款", label(open, R.id.tv_state));
		for (int id : new int[] {R.id.tv_call_phone, R.id.tv_send_close, R.id.tv_pay})
			assertEquals(View.VISIBLE, open.findViewById(id).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.tv_send_rating).getVisibility());
		assertEquals("￥12", label(paid, R.id.tv_state));
		assertEquals("已完成", label(paid, R.id.tv_finish));
		assertTrue(paid.findViewById(R.id.tv_send_rating).isEnabled());
		assertEquals("已取消", label(cancelled, R.id.tv_finish));
		assertEquals(View.GONE, cancelled.findViewById(R.id.tv_pay).getVisibility());
		Screen.picture(home, "send-record.png");

		ListView list = (ListView) DialogSendRecord.mInstance.findViewById(R.id.list);
		// Scrolls to the end so the footer is laid out as a child and can be found and tapped.
		list.setSelection(list.getCount() - 1);
		Device.run(500);
		tap(list.findViewById(R.id.xlistview_footer_content));
		await("second page", () -> DialogSendRecord.adapter.getCount() > 10);
		// The second page brings the last two of the twelve orders, and the footer then reports
		// that there is no more data.
		assertEquals(12, DialogSendRecord.adapter.getCount());
		assertEquals("没有更多数据了", label(list, R.id.xlistview_footer_hint_textview));
	}

	@Test
	public void couponChoiceTakesTheClosestUsableCouponAndRefusesUsedOrExpiredOnes() {
		DialogPay pay = new DialogPay(home, R.style.FullScreenDialog);
		pay.setPrice(new BigDecimal(10), null, null);
		CouponModel used = coupon(10, "1", "0"), expired = coupon(9, "0", "1");
		// The used and expired coupons are skipped. Of the rest, 15 is 5 away from the price of 10
		// and 6 is 4 away, so 6 wins.
		assertEquals(6, pay.getMin(List.of(used, expired, coupon(15, "0", "0"), coupon(6, "0", "0"))).amt.intValue());
		// Both 12 and 8 are 2 away from 10, and the tie goes to the smaller amount.
		assertEquals("equally close: the smaller", 8, pay.getMin(List.of(coupon(12, "0", "0"), coupon(8, "0", "0"))).amt.intValue());

		CouponModel[] chosen = new CouponModel[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				chosen[0] = (CouponModel) msg.obj;
			}
		};
		DialogChoseCouponsList list = DialogChoseCouponsList.show(home, List.of(used, expired, coupon(5, "0", "0")), handler);
		ListView rows = (ListView) list.findViewById(R.id.list);
		rows.performItemClick(null, 0, 0);
		assertEquals("此优惠券已使用!", lastTip());
		rows.performItemClick(null, 1, 1);
		assertEquals("此优惠券已过期!", lastTip());
		Device.run(500);
		assertNull(chosen[0]);
		// A usable coupon is sent to the handler as the message object, and the list dialog
		// closes.
		rows.performItemClick(null, 2, 2);
		Device.run(500);
		assertEquals(5, chosen[0].amt.intValue());
		assertFalse(showing(list));
	}

	/**
	 * A flag of "1" marks the coupon as used or as expired; "0" leaves it usable.
	 */
	private static CouponModel coupon(int amt, String useFlg, String overdueFlg) {
		CouponModel c = new CouponModel();
		c.amt = new BigDecimal(amt);
		c.useFlg = useFlg;
		c.overdueFlg = overdueFlg;
		return c;
	}

	/** The send record's row for the adapter's item i (rows follow the pull-refresh header). */
	private static View row(int i) {
		ListView list = (ListView) DialogSendRecord.mInstance.findViewById(R.id.list);
		// Converts the adapter index to a child index by adding the header count and subtracting
		// the first visible position. For example, with one header and position 0 first on screen,
		// item 2 is child 3.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	private static String label(View parent, int id) {
		return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
	}
}
