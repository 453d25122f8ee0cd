/*
 * Exercises the renderable engine under Robolectric's paused main looper. A FileAnimation moves
 * through its frames as the main looper's clock advances, which is read through the static
 * FileAnimation.mCurrent. It plays SFXManager sounds keyed by frame number. drawn() runs update()
 * then draw() into a fresh 90x160 bitmap, and comparing the result with drawn(null), which is
 * blank, tells whether anything was painted. Sprite hit testing is checked after TextureManager
 * has loaded the sprite's texture.
 */
package com.obdera.times.tweenshusky.all.renderable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.obdera.times.tweenshusky.all.sound.SFXManager;
import com.obdera.times.tweenshusky.all.texture.Texture;
import com.obdera.times.tweenshusky.all.texture.TextureAtlas;
import com.obdera.times.tweenshusky.all.texture.TextureManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private FileAnimation prologue(int frames) {
		Texture[] t = new Texture[frames];
		for (int i = 0; i < frames; i++) {
			t[i] = new Texture(String.format("animation/prologue/prologue_%03d.jpg", i));
		}
		// The frame checks below fit 70 ms per frame: after 150 ms the frame is 150 / 70 = 2, and
		// after 220 ms it is 3.
		return new FileAnimation(ctx, t, 90, 160, 70, null);
	}

	private static Bitmap drawn(FileAnimation a) {
		Bitmap b = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		if (a != null) {
			a.update();
			a.draw(new Canvas(b));
		}
		return b;
	}

	private void idle(long ms) {
		// Advances the main looper's clock, running any callback that falls due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void animationFollowsTheClockPlaysItsSoundAtItsFrameAndEnds() {
		// Gives every data source a duration of 5000 ms, so that Robolectric's MediaPlayer shadow
		// accepts the sound files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Shadows are collected in creation order, so players.get(0) is taken to be the player for
		// PROLOGUE, which is added first.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
		SFXManager sfx = new SFXManager(ctx);
		sfx.addSound("PROLOGUE", "sounds/prologue.mp3");
		sfx.addSound("BROKEN", "sounds/none.mp3");
		FileAnimation a = prologue(10);
		a.sfx = sfx;
		a.soundlist.put("3", "PROLOGUE");
		// Before start() nothing is drawn.
		assertTrue(drawn(a).sameAs(drawn(null)));

		a.start();
		Bitmap first = drawn(a);
		assertEquals(0, FileAnimation.mCurrent);
		// 150 ms is frame 2, so the sound keyed to frame "3" has not started yet.
		idle(150);
		assertEquals(2, FileAnimation.mCurrent);
		assertFalse(players.get(0).isReallyPlaying());
		// 220 ms in total reaches frame 3, which starts PROLOGUE.
		idle(70);
		assertEquals(3, FileAnimation.mCurrent);
		assertTrue(players.get(0).isReallyPlaying());
		assertFalse(first.sameAs(drawn(a)));
		sfx.play("BROKEN");

		// 720 ms in total is past the last of the 10 frames (9 × 70 = 630 ms): playing stops,
		// mCurrent stays at index 9 and nothing more is drawn.
		idle(500);
		assertFalse(a.isPlaying());
		assertEquals(9, FileAnimation.mCurrent);
		assertTrue(drawn(a).sameAs(drawn(null)));
		sfx.stop("PROLOGUE");
		assertFalse(players.get(0).isReallyPlaying());
	}

	@Test
	public void repeatingAnimationLoopsUntilStopped() {
		FileAnimation a = prologue(5);
		a.setRepeat();
		a.start();
		// 490 ms is 7 frames; looping over 5 frames gives 7 mod 5 = 2.
		idle(70 * 7);
		assertTrue(a.isPlaying());
		assertEquals(2, FileAnimation.mCurrent);
		assertFalse(drawn(a).sameAs(drawn(null)));
		a.stop();
		assertFalse(a.isPlaying());
		assertTrue(drawn(a).sameAs(drawn(null)));
	}

	@Test
	public void touchHitsAScaledSpriteInsideItsBoxOnly() {
		Texture t = new Texture("drawable/btn_act1_normal.png");
		TextureAtlas atlas = new TextureAtlas();
		atlas.addTexture(t);
		TextureManager.load(ctx, atlas);
		int w = t.tex.getWidth(), h = t.tex.getHeight();
		Sprite s = new Sprite(t, 10, 20);
		// The hit box becomes 2w wide and 1.5h high from (10,20). The two asserts after it place
		// the far edge just inside, and the ones after that put points just past each edge
		// outside.
		s.scale(2f, 1.5f);
		assertTrue(s.pointOnSprite(10, 20));
		assertTrue(s.pointOnSprite(10 + 2 * w - 1, 20 + (int) (1.5f * h) - 1));
		assertFalse(s.pointOnSprite(10 + 2 * w + 1, 21));
		assertFalse(s.pointOnSprite(11, 20 + (int) (1.5f * h) + 1));
		assertFalse(s.pointOnSprite(9, 21));
	}
}
