/*
 * Tests how the app handles pushes delivered as push-library broadcasts and how it handles the
 * /gust state poll that reports the same order states. The push tests record
 * MainActivity.HEART_STATE_TIME before a push and check that it did not move, which shows that the
 * screen changed because of the push and not because of a poll. Other tests feed /gust replies
 * straight into the activity's state handler, check how NotificationService stores and finds
 * pushes by type, and check that the push token is bound to the backend.
 */
package com.mivalio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import android.os.Handler;

import com.mivalio.user.xg.common.NotificationService;
import com.mivalio.user.xg.receiver.XGNotification;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Device;

/** Job B4/B5: pushes stored by NotificationService and handled by MainActivity's poll; the push token. */
public class PushJobsTest extends OrderCase {

	@Test
	public void acceptedPushShowsTheCardPaymentPushOpensPayAndTheNotificationOpensTheApp() throws Exception {
		couriers(600_000, 600_000);
		signIn("13900000521");
		tap(view(R.id.tv_Send));
		await("sending panel", () -> visible(R.id.ll_sending));
		long sent = prefs().getSendTime();
		assertTrue("state poll after the send", Device.runUntil(() -> MainActivity.HEART_STATE_TIME >= sent, 60000));
		Device.run(1000);
		couriers(0, 600_000);
		Object no = accepted();
		long polled = MainActivity.HEART_STATE_TIME;
		// A type "3" notification stands for the courier's acceptance; the card must appear within
		// 5 s without a new poll.
		home.sendBroadcast(XGPushManager.notificationShowed(home, "快弟", "快递员已接单",
				custom("3", "{\"ID\":\"13880000001\",\"order\":" + no + ",\"price\":null,\"r\":null}")));
		assertTrue(Device.runUntil(() -> visible(R.id.ll_order), 5000));
		assertEquals("no state poll ran", polled, MainActivity.HEART_STATE_TIME);
		assertEquals("张伟", shown(R.id.tv_accpect_worker_name));

		couriers(0, 0);
		states();
		// A type "9" push carries the price and opens the pay dialog; the poll time is still the
		// same afterwards.
		push("9", "{\"ID\":\"13880000001\",\"order\":" + no + ",\"price\":12,\"r\":null}");
		assertTrue(Device.runUntil(() -> showing(DialogPay.mInstance), 2000));
		assertEquals(polled, MainActivity.HEART_STATE_TIME);
		assertEquals("￥12", text(DialogPay.mInstance, R.id.tv_total));
		assertEquals("等待付款", shown(R.id.tv_state));

		NotificationManager notifications = home.getSystemService(NotificationManager.class);
		// Fires the first posted notification's intent, which must start MainActivity in a new
		// task.
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		Device.run(500);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void courierCancelPushShowsTheReason() {
		couriers(0, 600_000);
		signIn("13900000522");
		sendTo(7);   // 赵敏, who gives up instead of asking for payment
		assertTrue(Device.runUntil(() -> visible(R.id.ll_order), 60000));
		Object no = prefs().getOrderID();
		couriers(0, 0);
		states();    // the courier gives up; this call takes the poll's one-time notice
		push("5", "{\"ID\":\"13880000007\",\"order\":" + no + ",\"price\":null,\"r\":\"4\"}");
		assertTrue(Device.runUntil(() -> alert("提醒"), 2000));
		assertEquals("你的订单已被快递员取消。\n取消原因：其他原因，快递员无法接件。", text(DialogCustomAlert.mInstance, R.id.message));
		// The courier's cancel resets the stored order number to 0.
		assertEquals("0", prefs().getOrderID().toString());
		// The alert's left button opens the send record.
		tap(DialogCustomAlert.mInstance.findViewById(R.id.leftbtn));
		assertTrue(showing(DialogSendRecord.mInstance));
	}

	@Test
	public void busyCourierPushClosesTheSendingPanel() {
		couriers(600_000, 600_000);
		signIn("13900000523");
		sendTo(3);
		// A type "7" push with no order means the chosen courier is busy; the sending panel closes
		// along with the alert.
		push("7", "{\"ID\":\"13880000003\",\"order\":null,\"price\":null,\"r\":null}");
		assertTrue(Device.runUntil(() -> alert("快递员正忙"), 2000));
		assertEquals("您所呼叫的快递员正忙，请指定其他快递员。", text(DialogCustomAlert.mInstance, R.id.message));
		assertFalse(visible(R.id.ll_sending));
	}

	@Test
	public void pushTokenIsBoundThroughExtoken() {
		signIn("13900000524");
		String token = "0123456789abcdef0123456789abcdef01234567";
		// Before registration reports back, the backend does not hold this token for the user.
		assertNotEquals(token, backend.token(user));
		// Registration had not finished at login, so the default token is still stored.
		prefs().setToken("1111111111111111111111111111111111111111");
		// Result code 0 is a successful registration; the receiver then binds the new token
		// through /extoken and stores it.
		home.sendBroadcast(XGPushManager.registerResult(home, 0, token));
		await("bound", () -> token.equals(backend.token(user)));
		assertEquals(token, prefs().getToken());
		// Bound once: the receiver does not bind again 30 s later.
		post("/extoken/g/" + user + "/" + "fedcba9876543210fedcba9876543210fedcba98", "{}");
		Device.run(31_000);
		assertEquals("fedcba9876543210fedcba9876543210fedcba98", backend.token(user));
	}

	@Test
	public void stateRepliesStoreTheOrderForTheCardAndPayAndAnEmptyOneClearsThem() throws Exception {
		NotificationService stored = NotificationService.getInstance(home);
		stored.deleteAll();
		// A state "02" entry stores the acceptance push, stores no pay data and sets both refresh
		// flags.
		gust("{\"stat\":\"02\",\"order\":7001,\"ID\":\"13880000001\",\"rtime\":0}");
		assertTrue(stored.findAccpectSend().getContent().contains("\"order\":7001"));
		assertNull(stored.findOrderPayData());
		assertTrue(MainActivity.isRefreshState && MainActivity.isSendState);

		gust("{\"stat\":\"03\",\"order\":7001,\"ID\":\"13880000001\",\"price\":12,\"rtime\":0}");
		assertTrue(stored.findOrderPayData().getContent().contains("\"price\":12"));
		gust("{\"stat\":\"04\",\"order\":7001,\"ID\":\"13880000001\",\"price\":12}");
		assertTrue("04 keeps what is stored", stored.findOrderPayData().getContent().contains("\"order\":7001"));
		assertTrue(MainActivity.isRefreshState);
		// State "05" replaces both stored entries with those of the new order 7002.
		gust("{\"stat\":\"05\",\"order\":7002,\"ID\":\"13880000001\",\"price\":15,\"rtime\":0}");
		assertTrue(stored.findAccpectSend().getContent().contains("\"order\":7002"));
		assertTrue(stored.findOrderPayData().getContent().contains("\"price\":15"));

		// An empty entry list removes both stored pushes and clears both flags.
		gust("");
		assertNull(stored.findAccpectSend());
		assertNull(stored.findOrderPayData());
		assertFalse(MainActivity.isRefreshState || MainActivity.isSendState);
	}

	/** Hands MainActivity's state handler a /gust reply holding these entries, as the network thread does. */
	private void gust(String entries) throws Exception {
		// The handler field is private, so reflection reads it from the running activity.
		Field field = MainActivity.class.getDeclaredField("getStateHandler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(home);
		// Message code 1 carries the reply JSON as its object, wrapped around the given entries.
		handler.handleMessage(handler.obtainMessage(1, "{\"rs\":0,\"content\":{\"sts\":[" + entries + "]}}"));
	}

	@Test
	public void courierWhoGivesUpIsToldByTheStatePoll() {
		// No push is sent here, so only the state poll can bring the courier's cancel; it is given
		// up to 60 s.
		couriers(0, 600_000);
		signIn("13900000525");
		sendTo(7);   // 赵敏, who gives up instead of asking for payment
		assertTrue(Device.runUntil(() -> visible(R.id.ll_order), 60000));
		couriers(0, 0);
		assertTrue(Device.runUntil(() -> alert("提醒"), 60000));
		assertEquals("你的订单已被快递员取消。\n取消原因：其他原因，快递员无法接件。", text(DialogCustomAlert.mInstance, R.id.message));
		assertFalse(visible(R.id.ll_order));
		assertFalse(MainActivity.isRefreshState);
	}

	@Test
	public void pushWithEmptyOrBrokenCustomContentIsDropped() {
		NotificationService stored = NotificationService.getInstance(home);
		stored.deleteAll();
		// Empty custom content and broken JSON are both dropped, so nothing is stored.
		home.sendBroadcast(XGPushManager.textMessage(home, "快弟", "", ""));
		home.sendBroadcast(XGPushManager.notificationShowed(home, "快弟", "", "{broken"));
		Device.run(500);
		assertEquals(0, stored.getCount());
	}

	@Test
	public void notificationServiceFindsEachPushByItsType() {
		NotificationService stored = NotificationService.getInstance(home);
		stored.deleteAll();
		for (String type : new String[] {"1", "9", "7", "5", "3"})
			stored.save(new XGNotification(type, "{\"order\":" + type + "}", System.currentTimeMillis()));
		assertEquals("3", stored.findAccpectSend().getType());
		assertEquals("5", stored.findDeleteData().getType());
		assertEquals("7", stored.findCloseSend().getType());
		assertEquals("9", stored.findOrderPayData().getType());
		stored.deleteType("9");
		assertNull(stored.findOrderPayData());
		// Deleting type "9" removes only that push, so four of the five remain.
		assertEquals(4, stored.getCount());
	}
}
