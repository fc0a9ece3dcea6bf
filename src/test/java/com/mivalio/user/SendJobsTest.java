/*
 * Tests the send flows: a send broadcast to nearby couriers, cancelling it, letting it time out
 * and sending again, sending to one chosen courier, and the countdown's format. The courier delays
 * are long unless a test wants an acceptance, so a send stays open. The countdown compares the
 * stored send time with the real clock, so the tests move that time back with setSendTime instead
 * of waiting.
 */
package com.mivalio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import stubs.host.Device;
import stubs.host.Screen;

/** Jobs 5-7: broadcast a send, cancel it, let it time out and send again, send to one courier. */
public class SendJobsTest extends OrderCase {

	@Test
	public void sendBroadcastsToNearbyCouriersAndIsCancelledAfterConfirmation() throws Exception {
		couriers(600_000, 600_000);
		signIn("13900000501");
		tap(view(R.id.tv_Send));
		await("sending panel", () -> visible(R.id.ll_sending));
		assertTrue(visible(R.id.ll_mode_1));
		// A broadcast send counts down from three minutes, so it first reads 03:00 or 02:59.
		assertTrue(shown(R.id.tv_time), shown(R.id.tv_time).matches("0[23]:[0-5][0-9]"));
		// The number of notified couriers shown on the panel rises as the send spreads, and the
		// test waits until it reaches at least 2.
		assertTrue("notified couriers rise", Device.runUntil(() -> Integer.parseInt(shown(R.id.tv_worker_number)) >= 2, 20000));
		// While the send is open, the backend's state entry reads "01".
		assertEquals("01", states().get(0).get("stat"));
		Screen.picture(home, "send-panel.png");

		tap(view(R.id.tv_sending_close));
		assertTrue(alert("取消寄件"));
		assertEquals("你确定要取消寄件吗？", text(DialogCustomAlert.mInstance, R.id.message));
		// The right button confirms the cancel, and the backend then has no state entry for the
		// user.
		tap(DialogCustomAlert.mInstance.findViewById(R.id.rightbtn));
		await("panel closed", () -> !visible(R.id.ll_sending));
		assertTrue(states().isEmpty());
	}

	@Test
	public void timedOutSendOffersToWaitAgainAndSendsAgain() {
		couriers(600_000, 600_000);
		signIn("13900000502");
		tap(view(R.id.tv_Send));
		await("sending panel", () -> visible(R.id.ll_sending));
		// Three minutes pass: the countdown reads the stored send time against the real clock.
		prefs().setSendTime(System.currentTimeMillis() - 181_000);
		await("timeout alert", () -> alert("寄件超时"));
		assertEquals("您的寄件已超时！", text(DialogCustomAlert.mInstance, R.id.message));
		assertFalse(visible(R.id.ll_sending));
		// The timeout also closes the send on the backend, which this waits for.
		await("send closed", () -> states().isEmpty());

		assertEquals("继续等待", text(DialogCustomAlert.mInstance, R.id.leftbtn));
		// "Keep waiting" starts a new send, whose backend state is "01" again.
		tap(DialogCustomAlert.mInstance.findViewById(R.id.leftbtn));
		await("sending again", () -> visible(R.id.ll_sending));
		assertEquals("01", states().get(0).get("stat"));
	}

	@Test
	public void courierInfoSendsToThatCourierWhoAccepts() throws Exception {
		// The chosen courier accepts after 2 s, so the panel can be checked before the order card
		// replaces it.
		couriers(2000, 600_000);
		signIn("13900000503");
		ListView list = (ListView) view(R.id.list);
		// Rows are nearest first after the header: the third is 王芳 of 中通.
		list.performItemClick(null, 3, 3);
		await("courier info", () -> text(DialogWorkInfo.mInstance, R.id.tv_worker_name).length() > 0);
		assertEquals("王芳", text(DialogWorkInfo.mInstance, R.id.tv_worker_name));
		tap(DialogWorkInfo.mInstance.findViewById(R.id.tv_send));
		await("sending panel", () -> visible(R.id.ll_sending));
		assertFalse(showing(DialogWorkInfo.mInstance));
		assertTrue(visible(R.id.ll_mode_2));
		assertEquals("快递员:王芳", shown(R.id.tv_worker_name));
		assertEquals("(中通快递)", shown(R.id.tv_company_name));
		// A send to one courier counts down from one minute, so it reads 01:00 or 00:59.
		assertTrue(shown(R.id.tv_time), shown(R.id.tv_time).matches("0[01]:[0-5][0-9]"));
		Screen.picture(home, "send-design.png");

		assertTrue(Device.runUntil(() -> visible(R.id.ll_order), 60000));
		assertEquals("王芳", shown(R.id.tv_accpect_worker_name));
	}

	@Test
	public void countdownShowsTheMinutesAndSecondsLeft() {
		couriers(600_000, 600_000);
		signIn("13900000504");
		tap(view(R.id.tv_Send));
		await("sending panel", () -> visible(R.id.ll_sending));
		prefs().setSendTime(System.currentTimeMillis() - 175_300);
		Device.run(1000);
		// 175 s of 180 gone (176 if the tick came late): minutes and seconds both with two digits.
		assertTrue(shown(R.id.tv_time), shown(R.id.tv_time).matches("00:0[45]"));
	}

	@Test
	public void timedOutDesignatedSendIsCancelledWithTheBusyMessage() {
		couriers(600_000, 600_000);
		signIn("13900000505");
		sendTo(3);
		// 61 s is past the one-minute window of a send to one courier.
		prefs().setSendTime(System.currentTimeMillis() - 61_000);
		await("timeout alert", () -> alert("提醒"));
		// This timeout message differs from the broadcast send's "寄件超时" alert.
		assertEquals("此快递员正忙，请找其他快递员或直接寄件。", text(DialogCustomAlert.mInstance, R.id.message));
		assertFalse(visible(R.id.ll_sending));
		await("send closed", () -> states().isEmpty());
	}
}
