package com.mivalio.user;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.host.Device;

/** Starts the app from its launcher against the backend's replacement, as a user finds it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppCase {
	protected static final ObjectMapper JSON = new ObjectMapper();
	protected MainActivity home;
	protected BackendServer backend;

	@Before
	public void startApp() throws Exception {
		home = (MainActivity) Device.launch();
		backend = Device.backend();
		Device.run(5000);
		Device.passGuide();
	}

	@After
	public void closeApp() {
		Device.close();
	}

	/** Runs the app until DialogCustomAlert shows again: it shows nothing for WAIT_TIME ms of real time after the start. */
	protected static void awaitAlerts() {
		Device.runUntil(() -> System.currentTimeMillis() - MainActivity.Start_Time > ConnectServer.WAIT_TIME, 30000);
	}

	/** Taps a view and lets the app answer. */
	protected static void tap(View view) {
		assertTrue("tapped view is enabled", view.isEnabled());
		view.performClick();
		Device.run(1500);
	}

	/** The text of the last tip the app showed (TipsToast), or null. */
	protected static String lastTip() {
		if (ShadowToast.getLatestToast() == null)
			return null;
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString();
	}

	protected static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Logs in through the home menu's login screen with the code the replacement "sent". */
	protected void login(String phone) {
		tap(home.findViewById(R.id.title_menu));
		DialogLogin login = DialogLogin.mInstance;
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		String before = backend.smsCode(phone);
		tap(login.findViewById(R.id.tv_get_pass));
		Device.runUntil(() -> backend.smsCode(phone) != null && !backend.smsCode(phone).equals(before), 5000);
		((EditText) login.findViewById(R.id.et_pass)).setText(backend.smsCode(phone));
		tap(login.findViewById(R.id.tv_submit));
		assertTrue("logged in", Device.runUntil(() -> LoginManager.getInstance(home).isLogin(), 5000));
	}

	/** Posts a JSON body to the backend's route (after the URL root). */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> post(String route, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/sa/v1/mv/es" + route).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JSON.readValue(in, Map.class);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
