/*
 * Drives a draw loop on the surface. surfaceCreated and setRendererAndStart both call startThread,
 * which starts a RenderThread when a renderer is set and none runs; setRendererAndStart calls it
 * only while the surface is live. surfaceDestroyed and onDestroy stop the thread. Each frame, the
 * RenderThread locks the holder's canvas, calls draw(Canvas), posts the canvas and sleeps out the
 * rest of FRAME_MS. mThread and mSurfaceLive are guarded by this object's lock.
 */
package com.obdera.times.tweenshusky.all;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obdera.times.tweenshusky.all.renderer.SurfaceRenderer;

/**
 * A SurfaceView that draws its renderer on a thread of its own while the surface lives, and hands
 * each touch-down to onTouchDown. draw(Canvas) paints one frame, so the screen can also be drawn
 * into any canvas.
 */
public class CandroidSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * About 60 frames a second: a frame that takes 5 ms to draw is followed by an 11 ms sleep, and
	 * one over 16 ms gets no sleep at all.
	 */
	private static final long FRAME_MS = 16;
	private SurfaceRenderer mRenderer;
	private RenderThread mThread;
	private boolean mSurfaceLive;

	public CandroidSurfaceView(Context context, DisplayMetrics dm) {
		super(context);
		getHolder().addCallback(this);
		setFocusable(true);
	}

	/** Sets the renderer and draws it from now on, as soon as the surface is there. */
	public synchronized void setRendererAndStart(SurfaceRenderer renderer) {
		// A thread that is already running keeps going and draws this renderer from its next
		// frame, since draw reads mRenderer every time.
		mRenderer = renderer;
		// Before surfaceCreated nothing starts here; surfaceCreated starts the thread later.
		if (mSurfaceLive) {
			startThread();
		}
	}

	private synchronized void startThread() {
		// Both checks keep this to at most one thread, and none without a renderer, whichever
		// caller comes first.
		if (mRenderer != null && mThread == null) {
			mThread = new RenderThread();
			mThread.start();
		}
	}

	private void stopThread() {
		RenderThread t;
		// mThread is cleared under the lock, so a later startThread builds a fresh thread. The
		// join below runs without holding the lock.
		synchronized (this) {
			t = mThread;
			mThread = null;
		}
		if (t != null) {
			// Clearing running ends the loop after the current frame, and the interrupt cuts short
			// a sleep, which makes run return.
			t.running = false;
			t.interrupt();
			// A thread that stops itself would only wait out the whole timeout, so it skips the
			// join.
			if (t != Thread.currentThread()) {
				try {
					// Waits at most a second, so the surface callback does not return while the
					// thread may still be locking the canvas.
					t.join(1000);
				} catch (InterruptedException e) {
					// Sets the interrupt flag again, so the caller still sees it.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Read once, so the null check and the call use the same renderer.
		SurfaceRenderer renderer = mRenderer;
		if (renderer != null) {
			renderer.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first finger going down is passed on; moves, ups and further pointers are
		// swallowed.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			onTouchDown((int) event.getX(), (int) event.getY(), (int) event.getPressure());
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/** A finger went down at (x, y). */
	public void onTouchDown(int x, int y, int pressure) {
	}

	/** Stops drawing. */
	public void onDestroy() {
		stopThread();
	}

	/** True from surfaceCreated until surfaceDestroyed. */
	public synchronized boolean isSurfaceLive() {
		return mSurfaceLive;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			// Set under the lock, so a setRendererAndStart running at the same time sees it before
			// deciding whether to start.
			mSurfaceLive = true;
		}
		startThread();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			// Cleared before stopping, so a setRendererAndStart after this point does not start a
			// new thread.
			mSurfaceLive = false;
		}
		stopThread();
	}

	private class RenderThread extends Thread {
		volatile boolean running = true;

		@Override
		public void run() {
			SurfaceHolder holder = getHolder();
			while (running) {
				long begin = System.currentTimeMillis();
				Canvas canvas = null;
				try {
					// lockCanvas can return null or throw when the surface is not ready. Either
					// way the frame is skipped and the loop goes on.
					canvas = holder.lockCanvas();
				} catch (RuntimeException e) {
				}
				if (canvas != null) {
					try {
						draw(canvas);
					} finally {
						// In a finally block, so a draw that throws still posts and releases the
						// canvas.
						holder.unlockCanvasAndPost(canvas);
					}
				}
				long rest = FRAME_MS - (System.currentTimeMillis() - begin);
				if (rest > 0) {
					try {
						Thread.sleep(rest);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}
}
