/*
 * Renders MySurfaceView into a bitmap with Robolectric's native graphics and compares sampled
 * pixels with asset images that TextureManager decodes. Shortly after start, frame 10 of the
 * prologue must fill the screen with a button drawn over it. After 3 s more, the background image
 * must show.
 */
package com.obdera.times.tweenshusky.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.obdera.times.tweenshusky.all.main.GameUtil;
import com.obdera.times.tweenshusky.all.main.MainActivity;
import com.obdera.times.tweenshusky.all.main.MySurfaceView;
import com.obdera.times.tweenshusky.all.renderable.FileAnimation;
import com.obdera.times.tweenshusky.all.texture.TextureManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HuskyScreenTest {

	private static Bitmap screen(MySurfaceView view) {
		// Draws the view itself into a bitmap the size of its display metrics.
		Bitmap b = Bitmap.createBitmap(view.dismetric.widthPixels, view.dismetric.heightPixels,
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	// The middle of the screen (where no button is) shows the picture stretched to the screen.
	private static void assertMiddleShows(Bitmap picture, Bitmap screen) {
		int w = screen.getWidth(), h = screen.getHeight();
		// Unfiltered scaling of the asset gives the expected image. Only the central half in each
		// direction is sampled, every 9th pixel.
		Bitmap expected = Bitmap.createScaledBitmap(picture, w, h, false);
		for (int x = w / 4; x < w * 3 / 4; x += 9) {
			for (int y = h / 4; y < h * 3 / 4; y += 9) {
				assertNear(expected.getPixel(x, y), screen.getPixel(x, y));
			}
		}
	}

	private static void assertNear(int want, int got) {
		// Compares blue, green and red (shifts 0, 8 and 16) and ignores alpha. Each channel may
		// differ by up to 23, so 0x102030 against 0x172030 passes.
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Integer.toHexString(want) + " != " + Integer.toHexString(got),
					Math.abs((want >> shift & 0xff) - (got >> shift & 0xff)) < 24);
		}
	}

	@Test
	public void screenShowsCurrentFrameThenBackgroundUnderTheButtons() {
		// Every shadow player reports a length of 5000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		MySurfaceView view = (MySurfaceView) content.getChildAt(0);
		// 700 ms of looper time puts the prologue at frame 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

		Bitmap shown = screen(view);
		assertEquals(10, FileAnimation.mCurrent);
		assertMiddleShows(TextureManager.decode(activity, "animation/prologue/prologue_010.jpg"), shown);
		Bitmap button = TextureManager.decode(activity, "drawable/btn_act1_normal.png");
		// s is the button's drawn scale. Its top left is (10, height - 240) in a 720 by 1280 frame
		// scaled to the screen. With both scales at 0.5 on a 640-pixel-high screen that is (5, 640
		// - 120 = 520), and the check looks half a scaled button further in.
		float s = GameUtil.bitmpScaleX * GameUtil.scale_float;
		int x = (int) (10 * GameUtil.bitmpScaleX), y = (int) (view.dismetric.heightPixels - 240 * GameUtil.bitmpScaleY);
		assertNear(button.getPixel(button.getWidth() / 2, button.getHeight() / 2),
				shown.getPixel(x + (int) (button.getWidth() * s / 2), y + (int) (button.getHeight() * s / 2)));

		// 3 s more outlasts the prologue, so the background shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertMiddleShows(TextureManager.decode(activity, "drawable/bg.jpg"), screen(view));
	}
}
