/*
 * Stand-in for the Android device that runs the app: here Robolectric is the host. It starts the
 * backend's replacement (or uses a running one named by -Dbackend.url), points the app at it as
 * the debug screen Dialog_A_TEST_IP does, grants the permissions a user would grant, starts the
 * app through the manifest's launcher, and lets it run: the main looper is idled while the
 * network threads work in real time.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivalio.user.DialogGuidePage;
import com.mivalio.user.R;
import com.mivalio.user.net.ConnectServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

public final class Device {
	private static BackendServer backend;
	private static String url;
	private static ActivityController<? extends Activity> controller;

	private Device() {
	}

	/** The replacement's address: -Dbackend.url, else one started here on a free port. */
	public static synchronized String backendUrl() throws IOException {
		if (url == null) {
			url = System.getProperty("backend.url");
			if (url == null || url.isEmpty()) {
				backend = BackendServer.start(0);
				url = backend.url();
			}
		}
		return url;
	}

	/** The replacement started here, or null when -Dbackend.url names a running one. */
	public static BackendServer backend() throws IOException {
		backendUrl();
		return backend;
	}

	/** Points the app's server, image and parcel-tracking addresses at the replacement. */
	public static void pointApp() throws IOException {
		String address = backendUrl();
		ConnectServer.ChoiceIP(true, address);
		ConnectServer.URL_IMG = address + "/images";
		ConnectServer.Kuaidi100_URL = address + "/query?";
	}

	/** Starts the app as the launcher does and returns the launched activity. */
	public static Activity launch() throws Exception {
		pointApp();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(cls, launch);
		return controller.setup().get();
	}

	/** The user goes to another app (a payment app, say) and comes back: stop, then restart. */
	public static void leaveAndReturn() {
		controller.pause().stop().restart().start().resume();
	}

	/** Leaves the app as Android does when it goes away: pause, stop and destroy. */
	public static void close() {
		if (controller != null)
			controller.pause().stop().destroy();
		controller = null;
	}

	/** Pages through the guide that shows on the first start of a version and taps its last page. */
	public static void passGuide() {
		if (DialogGuidePage.mInstance == null || !DialogGuidePage.mInstance.isShowing())
			return;
		ViewPager pager = (ViewPager) DialogGuidePage.mInstance.findViewById(R.id.pager);
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			run(500);
		}
		View last = pager.getChildAt(pager.getChildCount() - 1);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				last = pager.getChildAt(i);
		last.findViewById(R.id.img).performClick();
		run(500);
	}

	/** Lets the app run for ms of its time, in steps of 100 ms, giving network threads 40 ms of real time in each. */
	public static void run(long ms) {
		runUntil(() -> false, ms);
	}

	/** Runs the app until the condition holds or ms have passed; returns the condition. */
	public static boolean runUntil(BooleanSupplier done, long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean())
				return true;
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}
}
