package com.mivalio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.model.RefreshWorkerInfoOutModel;
import com.mivalio.user.model.WorkerSimpleModel;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.Tools;
import com.mivalio.user.utils.mstDataThread;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The rules the home jobs rest on: the replacement's reach and company filter, and Tools.isOK. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
	private static BackendServer backend;
	private Activity screen;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = BackendServer.start(0);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void loadMasterData() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		Tools.query(screen);
	}

	/** The dialogs are singletons: close them with the screen they belong to; let the master data be stored. */
	@After
	public void closeDialogs() throws InterruptedException {
		Tools.Clean();
		for (int i = 0; i < 500 && !mstDataThread.exit; i++)
			Thread.sleep(10);
	}

	@Test
	public void couriersComeNearestFirstWithinReachAndOnlyOfTheTickedCompanies() throws Exception {
		String at = "\"dv\":2,\"x\":30.65763,\"y\":104.06578";
		RefreshWorkerInfoOutModel all = rcri("{" + at + "}");
		assertEquals("[张伟 38, 李强 47, 王芳 65, 刘洋 66, 陈静 769, 杨磊 1699, 赵敏 2646]", names(all));
		assertEquals("[1, 2, 3, 4, 5, 6, 8]", all.content.comps.toString());
		// An empty filter is no filter.
		assertEquals(names(all), names(rcri("{" + at + ",\"comps\":[]}")));

		RefreshWorkerInfoOutModel some = rcri("{" + at + ",\"comps\":[1,3]}");
		assertEquals("[张伟 38, 李强 47]", names(some));
		// The filter dialog still lists every company around.
		assertEquals(all.content.comps, some.content.comps);

		// 黄涛 is 9.1 km from the default fix, out of reach there; he is the one near his own place.
		assertEquals("[黄涛 0]", names(rcri("{\"dv\":2,\"x\":30.72763,\"y\":104.11578}")));
		// Before any fix (0, 0) nobody is near.
		assertEquals("[]", names(rcri("{\"dv\":2,\"x\":0.00000,\"y\":0.00000}")));
	}

	@Test
	public void isOkIsTrueOnlyForRsZeroAndShowsTheServersMessageWhenAsked() {
		assertTrue(Tools.isOK(screen, parse("{\"rs\":0,\"content\":{\"couriers\":[],\"comps\":[]}}"), true));
		assertTrue(Tools.isOK(screen, parse("{}"), true));
		assertNull(ShadowToast.getLatestToast());
		assertFalse(Tools.isOK(screen, parse("not json"), true));

		assertFalse(Tools.isOK(screen, parse("{\"rs\":2,\"msg\":\"A5\"}"), false));
		assertNull(ShadowToast.getLatestToast());
		assertFalse(Tools.isOK(screen, parse("{\"rs\":2,\"msg\":\"A5\"}"), true));
		assertEquals(CacheData.getInstance().getMst_data().getMsg("A5"), tip());
		assertFalse(Tools.isOK(screen, parse("{\"rs\":1}"), true));
	}

	@Test
	public void isOkEndsTheSessionOnANotLoggedInReplyAndOffersToLogInAgain() {
		LoginManager user = LoginManager.getInstance(screen);
		user.setLogin(true);
		assertFalse(Tools.isOK(screen, parse("{\"rs\":4,\"msg\":\"4\"}"), false));
		assertFalse(user.isLogin());
		DialogCustomAlert alert = DialogCustomAlert.mInstance;
		assertEquals("提醒", ((TextView) alert.findViewById(R.id.title)).getText().toString());
		assertEquals(CacheData.getInstance().getMst_data().getMsg("4"),
				((TextView) alert.findViewById(R.id.message)).getText().toString());
		alert.findViewById(R.id.rightbtn).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DialogLogin.mInstance.isShowing());
	}

	@Test
	public void isOkTakesNewMasterDataEvenFromAFailedReplyAndDropsAForcedUpdate() {
		OutputBaseModel withMst = parse("{\"rs\":2,\"mst\":{\"type\":\"cu\",\"ver\":3,\"msg\":[{\"msgId\":\"A5\",\"txt\":\"验证码不对\"}]}}");
		assertFalse(Tools.isOK(screen, withMst, false));
		assertEquals(new BigDecimal(3), LoginManager.getInstance(screen).getMstVerson());
		assertEquals("验证码不对", CacheData.getInstance().getMst_data().getMsg("A5"));

		assertFalse(Tools.isOK(screen, parse("{\"rs\":0,\"uf\":\"1\",\"upd\":\"1\",\"url\":\"http://127.0.0.1/a.apk\",\"log\":\"新版本\"}"), false));
		assertTrue(Tools.isOK(screen, parse("{\"rs\":0,\"uf\":\"1\",\"upd\":\"0\",\"url\":\"http://127.0.0.1/a.apk\",\"log\":\"新版本\"}"), false));
	}

	// ---------------------------------------------------------------- helpers

	private static OutputBaseModel parse(String json) {
		return MapperUtil.JsonToT(null, json, OutputBaseModel.class);
	}

	private static String tip() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString();
	}

	private static String names(RefreshWorkerInfoOutModel reply) {
		List<String> out = new ArrayList<>();
		for (WorkerSimpleModel w : reply.content.couriers)
			out.add(w.name + " " + w.distance);
		return out.toString();
	}

	/** POST /rcri as the app sends it, parsed by the app's model. */
	private static RefreshWorkerInfoOutModel rcri(String json) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + "/sa/v1/mv/es/rcri").openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = http.getInputStream()) {
			RefreshWorkerInfoOutModel reply = MapperUtil.JsonToT(null,
					new String(in.readAllBytes(), StandardCharsets.UTF_8), RefreshWorkerInfoOutModel.class);
			assertTrue(Tools.isOK(null, reply, false));
			return reply;
		}
	}
}
