/*
 * Follows one picture from the gallery in GameActivity through the splash TransfActivity to
 * PuzzleActivity. A click on position 2 must start the splash with that picture's resource id and
 * also store its decoded bitmap in the application object. The splash must then start the puzzle
 * between 1400 and 1500 ms and finish itself, and the puzzle starts a game with the intent it
 * receives.
 */
package com.obdera.times.tweenshusky.all.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.obdera.times.tweenshusky.all.ApplicationBitmap;
import com.obdera.times.tweenshusky.all.R;
import com.obdera.times.tweenshusky.all.puzzle.PuzzleActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryToPuzzleTest {

	@Test
	public void tapOnPictureShowsSplashThenPuzzleWithThatPicture() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		GalleryFlow gallery = (GalleryFlow) game.findViewById(R.id.pic_gallery);
		// The position passed, 2, is what must choose image3. The clicked view is simply the
		// selected one.
		gallery.performItemClick(gallery.getSelectedView(), 2, gallery.getItemIdAtPosition(2));

		Intent splash = shadowOf(game).getNextStartedActivity();
		assertEquals(TransfActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(R.drawable.image3, splash.getIntExtra("PIC", 0));
		ApplicationBitmap app = (ApplicationBitmap) game.getApplication();
		assertTrue(BitmapFactory.decodeResource(game.getResources(), R.drawable.image3).sameAs(app.getmBitmap()));

		TransfActivity transf = Robolectric.buildActivity(TransfActivity.class, splash).setup().get();
		// Nothing has started at 1400 ms, and the puzzle intent is there 100 ms later, which pins
		// the delay between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(transf).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent puzzle = shadowOf(transf).getNextStartedActivity();
		assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
		assertTrue(transf.isFinishing());

		Robolectric.buildActivity(PuzzleActivity.class, puzzle).setup();
		assertTrue(PuzzleActivity.mJigsawView.isGameing());
	}
}
