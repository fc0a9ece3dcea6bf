/*
 * The start command of the app on the host that stands in for an Android device (Robolectric):
 * `mvn -B test -Dtest=AppStart`. It starts the app through its launcher against the backend's
 * replacement, pages through the first start's guide as a user does, lets it run for
 * -Dstart.seconds (default 10), writes target/screen.png and prints
 * what the screen shows.
 */
package stubs.host;

import android.app.Activity;


import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity activity = Device.launch();
		System.out.println("backend: " + Device.backendUrl());
		// A first start shows the guide; a user pages through it and taps its last page.
		Device.run(5000);
		Device.passGuide();
		Device.run(Long.getLong("start.seconds", 10L) * 1000);
		File png = Screen.picture(activity, "screen.png");
		System.out.println(Screen.describe(activity));
		System.out.println("picture: " + png.getAbsolutePath());
	}
}
