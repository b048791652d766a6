/*
 * Launches the app through its manifest launch intent under Robolectric, idles the main looper,
 * and renders the first screen's decor view into a bitmap. The bitmap is written as a PNG, so the
 * start screen can be looked at without a device.
 */
package com.evnonex.FaceMorph;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would, under Robolectric, and writes what its first screen
 * shows to target/launcher.png. Run with: mvn -B test -Dtest=StartApp
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evnonex.FaceMorph");
		// The class comes from the launch intent, so the screen shown follows the manifest rather
		// than a fixed class.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Idling 100 ms lets layout and posted work finish before the view is measured and drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		View screen = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; a width or height of zero would make createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// A path relative to the working directory, which is the project root under Maven.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The start screen is in target/launcher.png");
	}
}
