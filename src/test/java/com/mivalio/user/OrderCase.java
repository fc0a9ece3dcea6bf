package com.mivalio.user;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mivalio.user.utils.LoginManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.After;

import stubs.host.Device;

/** Helpers for the send and order jobs: a signed-in user, the home screen's views, the backend over HTTP. */
public abstract class OrderCase extends AppCase {
	protected String user;

	@After
	public void clearDelays() {
		System.clearProperty("backend.acceptDelayMs");
		System.clearProperty("backend.quoteDelayMs");
	}

	/** Sets how long the courier stand-in takes to accept and then to ask for payment (real ms). */
	protected static void couriers(long acceptMs, long quoteMs) {
		System.setProperty("backend.acceptDelayMs", String.valueOf(acceptMs));
		System.setProperty("backend.quoteDelayMs", String.valueOf(quoteMs));
	}

	/** Logs in, skips the invite-code screen a new user gets, and waits out the start's alert-free time. */
	protected void signIn(String phone) {
		login(phone);
		user = phone;
		if (DialogInputShareCode.mInstance != null)
			tap(DialogInputShareCode.mInstance.findViewById(R.id.title_add));
		awaitAlerts();
	}

	/** Runs the app until the condition holds (network replies come in real time); fails after 20 s of its time. */
	protected static void await(String what, java.util.function.BooleanSupplier condition) {
		assertTrue(what, Device.runUntil(condition, 20000));
	}

	protected LoginManager prefs() {
		return LoginManager.getInstance(home);
	}

	protected View view(int id) {
		return home.findViewById(id);
	}

	protected String shown(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	protected boolean visible(int id) {
		return home.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static boolean showing(android.app.Dialog dialog) {
		return dialog != null && dialog.isShowing();
	}

	protected static boolean alert(String title) {
		return showing(DialogCustomAlert.mInstance) && title.equals(text(DialogCustomAlert.mInstance, R.id.title));
	}

	/** Posts a JSON body to the backend's path (after the URL root) for this user, as a client would. */
	protected Map<String, Object> call(String path, String body) {
		return post(path + "/g/" + user, body);
	}

	/** The order's detail as the backend gives it. */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> order(String courier, Object no) {
		return (Map<String, Object>) call("/gcuorddtl", "{\"crId\":\"" + courier + "\",\"ordNo\":" + no + "}").get("content");
	}

	/** The backend's /gust entries for this user. */
	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> states() {
		return (List<Map<String, Object>>) ((Map<String, Object>) call("/gust/u", "{}").get("content")).get("sts");
	}

	/** Waits until the backend's courier has accepted and returns the order number. */
	protected Object accepted() {
		Object[] no = new Object[1];
		assertTrue("accepted", Device.runUntil(() -> {
			for (Map<String, Object> s : states())
				if (s.get("order") != null)
					no[0] = s.get("order");
			return no[0] != null;
		}, 30000));
		return no[0];
	}

	/** Sends through tv_Send and waits for the order card of the courier who accepts. */
	protected void sendUntilAccepted() {
		tap(view(R.id.tv_Send));
		assertTrue("order card", Device.runUntil(() -> visible(R.id.ll_order), 60000));
		await("order number", () -> prefs().getOrderID().signum() > 0);
	}

	/** Makes an order over HTTP as another phone of this user would; completes it or cancels it. */
	protected Object orderOverHttp(String end) {
		couriers(0, 0);
		call("/so/multi", "{\"x\":30.65763,\"y\":104.06578}");
		Object no = accepted();
		String courier = (String) states().get(0).get("ID");
		if (end.equals("paid"))
			call("/so/qfo/u", "{\"ID\":\"" + courier + "\",\"order\":" + no + "}");
		else if (end.equals("cancelled"))
			call("/so/cnl/u", "{\"ID\":\"" + courier + "\",\"order\":" + no + ",\"reasonId\":\"4\"}");
		return no;
	}

	/** Opens the courier of the home list's row (1 = nearest) and taps his send button. */
	protected void sendTo(int row) {
		((android.widget.ListView) view(R.id.list)).performItemClick(null, row, row);
		await("courier info", () -> text(DialogWorkInfo.mInstance, R.id.tv_send_number).length() > 0);
		tap(DialogWorkInfo.mInstance.findViewById(R.id.tv_send));
		await("sending panel", () -> visible(R.id.ll_sending));
	}

	/** Delivers a pass-through push of the type with the PushModel JSON as content. */
	protected void push(String type, String content) {
		home.sendBroadcast(com.tencent.android.tpush.XGPushManager.textMessage(home, "快弟", "", custom(type, content)));
	}

	/** The push's custom content: XGpushModel JSON whose content is itself a JSON string. */
	protected static String custom(String type, String content) {
		try {
			return JSON.writeValueAsString(java.util.Map.of("type", type, "content", content));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
