/*
 * Writes one picture of the husky screen and asserts nothing, so it fails only if something
 * throws. The system properties seconds (default 1) and screen (default target/screen.png) set how
 * long the clock runs and where the PNG goes. The view's status is printed with the path.
 */
package com.obdera.times.tweenshusky.all;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import com.obdera.times.tweenshusky.all.main.MainActivity;
import com.obdera.times.tweenshusky.all.main.MySurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric (mvn test -Dtest=Start): builds MainActivity as Android would,
 * runs the surface callbacks as the window would, lets the clock run and writes what the husky
 * screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		MySurfaceView view = (MySurfaceView) content.getChildAt(0);
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), 0, view.dismetric.widthPixels, view.dismetric.heightPixels);
		// Small steps with a short real sleep, so the husky's background thread keeps pace.
		for (long ms = Long.getLong("seconds", 1) * 1000; ms > 0; ms -= 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}

		Bitmap screen = Bitmap.createBitmap(view.dismetric.widthPixels, view.dismetric.heightPixels,
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		File file = new File(System.getProperty("screen", "target/screen.png"));
		// The absolute form makes getParentFile non-null even for a bare file name.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Husky screen (status " + view.mStatus + ") written to " + file.getAbsolutePath());
		// Destroying the surface at the end lets the view's thread stop.
		view.surfaceDestroyed(view.getHolder());
	}
}
