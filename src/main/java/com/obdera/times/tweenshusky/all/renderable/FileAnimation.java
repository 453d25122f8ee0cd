/*
 * Plays an animation by the clock rather than by draw calls. start() records mStart and runs
 * mTick, which calls advance() and reposts itself at the next frame boundary on the main looper.
 * draw(Canvas) paints the frame mStep points at. State is guarded by this object's lock, except
 * the bitmap decode in draw, which runs outside it.
 */
package com.obdera.times.tweenshusky.all.renderable;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.obdera.times.tweenshusky.all.Renderable;
import com.obdera.times.tweenshusky.all.sound.SFXManager;
import com.obdera.times.tweenshusky.all.texture.Texture;
import com.obdera.times.tweenshusky.all.texture.TextureManager;

/**
 * Frames played from the assets, one every frameMs since start(), each drawn scaled to
 * width x height. Only the frame on screen is held in memory: each is decoded from the path of
 * its texture when it comes up. A frame number that is a key of soundlist plays that sound
 * through sfx when the animation reaches it. Without setRepeat() the animation ends after its last
 * frame; a stopped or ended animation draws nothing.
 */
public class FileAnimation extends Renderable {
	/** The frame index on screen, set by the animation that is playing. */
	public static int mCurrent;
	public SFXManager sfx;
	/**
	 * Keys are frame indices as strings; values are the names handed to sfx.play.
	 */
	public HashMap<String, String> soundlist = new HashMap<String, String>();

	private Context mContext;
	private Texture[] mFrames;
	private Rect mDest;
	private int mFrameMs;
	private boolean mRepeat;
	private boolean mPlaying;
	private long mStart;
	/**
	 * -1 before start, so frame 0 counts as newly reached.
	 */
	private long mStep = -1; // frames reached since start
	private int mShown = -1;
	private Bitmap mBitmap;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	// Advances the animation on the main looper even while nothing draws it, so its sounds and
	// mCurrent keep time.
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			synchronized (FileAnimation.this) {
				advance();
				if (mPlaying) {
					// Example: started at 1000 ms with 100 ms frames, after step 2 the next tick
					// is at 1300 ms.
					mHandler.postAtTime(mTick, mStart + (mStep + 1) * mFrameMs);
				}
			}
		}
	};

	public FileAnimation(Context context, Texture[] frames, int width, int height, int frameMs,
			View view) {
		mContext = context;
		mFrames = frames;
		mDest = new Rect(0, 0, width, height);
		// At least 1 ms, so the divisions by the frame time never divide by zero.
		mFrameMs = Math.max(1, frameMs);
	}

	public void setRepeat() {
		mRepeat = true;
	}

	public synchronized void start() {
		// A restart drops any pending tick, so only one chain of ticks runs.
		mHandler.removeCallbacks(mTick);
		mStart = SystemClock.uptimeMillis();
		mStep = -1;
		mPlaying = true;
		// Runs the first tick at once: frame 0 is reached and its sound plays before start
		// returns.
		mTick.run();
	}

	public synchronized void stop() {
		mPlaying = false;
		mHandler.removeCallbacks(mTick);
		mShown = -1;
		mBitmap = null;
	}

	/** True from start() until stop(), or until the last frame has shown when not repeating. */
	public synchronized boolean isPlaying() {
		// Goes by the clock, so it turns false on time even if no tick has run: 10 frames of 100
		// ms give false from 1000 ms after start.
		return mPlaying && (mRepeat
				|| SystemClock.uptimeMillis() - mStart < (long) mFrames.length * mFrameMs);
	}

	// Brings the frame up to the time, playing the sound of each frame reached on the way.
	private void advance() {
		if (!mPlaying) {
			return;
		}
		long step = (SystemClock.uptimeMillis() - mStart) / mFrameMs;
		// Past the end, the last frame is kept as the step, so its sound still plays, but the
		// animation stops drawing.
		if (!mRepeat && step >= mFrames.length) {
			step = mFrames.length - 1;
			mPlaying = false;
			mShown = -1;
			mBitmap = null;
		}
		// Each frame passed since the last advance plays its sound, but at most one round: with 10
		// frames, mStep 3 and step 30, only steps 21 to 30 sound.
		for (long s = Math.max(mStep + 1, step - mFrames.length + 1); s <= step; s++) {
			String name = soundlist.get(String.valueOf(s % mFrames.length));
			if (name != null && sfx != null) {
				sfx.play(name);
			}
		}
		mStep = step;
		mCurrent = (int) (step % mFrames.length);
	}

	@Override
	public synchronized void update() {
		advance();
	}

	@Override
	public void draw(Canvas canvas) {
		int frame;
		Bitmap bitmap;
		synchronized (this) {
			if (!mPlaying) {
				return;
			}
			// The frame comes from mStep as set by the last advance, not from the clock.
			frame = (int) (mStep % mFrames.length);
			// The decoded bitmap is reused only while the same frame is shown.
			bitmap = frame == mShown ? mBitmap : null;
		}
		if (bitmap == null) {
			// Decoded outside the lock, so the main looper's tick is not held up by decoding.
			bitmap = TextureManager.decode(mContext, mFrames[frame].path);
			synchronized (this) {
				// A stop during decoding leaves nothing cached, just as stop() left it.
				if (mPlaying) {
					mShown = frame;
					mBitmap = bitmap;
				}
			}
		}
		// A null bitmap draws nothing for this frame.
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, mDest, null);
		}
	}
}
