/*
 * run() loops every POLL_MS. It feeds microphone loudness into mLevel under this object's lock and
 * keeps at most one mStep queued on the main looper. step() empties mLevel with takeLevel() and
 * decides the talk state and the animations. mMic carries the answer back: step sets it true only
 * when the next poll should read the microphone, and otherwise run closes the microphone. mTalk,
 * mStop, mMic and mPosted are volatile because both threads touch them.
 */
package com.obdera.times.tweenshusky.all.main;

import static com.obdera.times.tweenshusky.all.main.State.IDLE1;
import static com.obdera.times.tweenshusky.all.main.State.IDLE2;
import static com.obdera.times.tweenshusky.all.main.State.IDLE3;
import static com.obdera.times.tweenshusky.all.main.State.LISTEN;
import static com.obdera.times.tweenshusky.all.main.State.SPEAK;
import static com.obdera.times.tweenshusky.all.main.State.TURN_LEFT;
import static com.obdera.times.tweenshusky.all.main.State.TURN_RIGHT;

import java.util.Random;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obdera.times.tweenshusky.all.renderable.FileAnimation;

/**
 * Keeps the husky alive while its surface lives: after the prologue it lets touches through, it
 * idles the husky between touches, and it runs the talk. The thread itself only reads the
 * microphone; every POLL_MS it asks the main thread for a step, which changes the animations, so
 * they are never changed under a touch.
 * 
 * The talk: a chunk at VOICE_LEVEL or louder while the husky idles starts petAni_listen and the
 * voice is kept; QUIET_MS without such a chunk ends it, and the voice is played back higher while
 * petAni_speak loops. setStopFlag() (a touch, or MainActivity.stopRecord()) ends the talk.
 * When a counted tap's animation is over it hands on to sendAdMessage().
 * The thread ends with the surface, or when the next surface brings its own.
 */
public class GameBackGroundThread extends Thread {
	private static final int POLL_MS = 20;
	private static final int VOICE_LEVEL = 2000;
	private static final int QUIET_MS = 600;
	/**
	 * mTalk goes from WAITING to LISTENING on a loud chunk and from LISTENING to SPEAKING after
	 * QUIET_MS of quiet. It returns to WAITING only through the stop flag.
	 */
	private static final int WAITING = 0, LISTENING = 1, SPEAKING = 2; // the talk

	private final MySurfaceView mView;
	private final MainActivity mActivity;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Random mRandom = new Random();
	private volatile boolean mStop;
	private volatile boolean mMic;
	private volatile boolean mPosted;
	private volatile int mTalk = WAITING;
	/**
	 * Guarded by this object's lock: run raises it through heard, and step empties it through
	 * takeLevel.
	 */
	private int mLevel = -1; // loudest chunk read since the last step
	private long mQuietSince, mSpeakUntil;

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			// Cleared first, so run may queue the next step while this one is working.
			mPosted = false;
			// A step queued by a thread that has ended or been replaced is dropped, so two threads
			// never drive the same view.
			if (isAlive() && mView.gThread == GameBackGroundThread.this) {
				step();
			}
		}
	};

	public GameBackGroundThread(MySurfaceView view) {
		mView = view;
		mActivity = view.mcontext;
		// A daemon thread does not keep the process alive.
		setDaemon(true);
	}

	public void setStopFlag() {
		mStop = true;
	}

	@Override
	public void run() {
		// A newer thread set as gThread, the end of the surface or an interrupt ends the loop.
		while (mView.gThread == this && mView.isSurfaceLive() && !isInterrupted()) {
			if (mMic && mActivity.mResumed) {
				// The voice is kept while listening, and also right after a loud chunk, so the
				// chunk that starts the talk and those after it stay in the recording until step
				// decides.
				heard(mActivity.readVoice(mTalk == LISTENING || loudHeard()));
			} else {
				// The microphone is closed whenever step has not asked for it or the activity is
				// paused.
				mActivity.closeMic();
			}
			// At most one step waits on the main looper, so a slow main thread does not pile up
			// steps.
			if (!mPosted) {
				mPosted = true;
				mMain.post(mStep);
			}
			try {
				sleep(POLL_MS);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Only the current thread closes the microphone; a replaced thread must not close the one
		// its successor opened.
		if (mView.gThread == this) {
			mActivity.closeMic();
		}
	}

	private synchronized void heard(int level) {
		mLevel = Math.max(mLevel, level);
	}

	private synchronized boolean loudHeard() {
		return mLevel >= VOICE_LEVEL;
	}

	private synchronized int takeLevel() {
		int level = mLevel;
		mLevel = -1;
		return level;
	}

	private void step() {
		MySurfaceView v = mView;
		// The stop flag is handled first, so a touch or stopRecord always ends the talk and its
		// animations before anything else happens.
		if (mStop) {
			mStop = false;
			mTalk = WAITING;
			v.petAni_listen.stop();
			v.petAni_speak.stop();
		}
		// Cleared on every step; only the paths below that set it again keep the microphone open.
		mMic = false;
		if (!mActivity.mResumed) {
			return;
		}
		if (!v.isFirstComing) {
			// The prologue plays: only the photo button answers until it ends.
			if (v.petAni_prologue.isPlaying()) {
				return;
			}
			v.isFirstComing = true;
		}
		long now = SystemClock.uptimeMillis();
		// Taken only after the early returns above, so a loud chunk heard before the prologue
		// ended or the pause began stays in mLevel until a step gets this far.
		int level = takeLevel();
		if (mTalk == LISTENING) {
			if (level >= VOICE_LEVEL) {
				mQuietSince = now;
			} else if (now - mQuietSince >= QUIET_MS) {
				v.stopAnimation();
				v.petAni_speak.start();
				v.mStatus = SPEAK;
				mTalk = SPEAKING;
				// The husky speaks for as long as playback takes. An empty voice gives 0, which
				// ends the talk on the next step.
				mSpeakUntil = now + mActivity.playVoice();
				return;
			}
			mMic = true;
			return;
		}
		if (mTalk == SPEAKING) {
			if (now < mSpeakUntil) {
				return;
			}
			// stopRecord sets the stop flag, so the next step returns the talk to WAITING and
			// stops both animations.
			mActivity.stopRecord();
			return;
		}
		// While a touch's animation plays, nothing starts here, and mMic stays false, so the next
		// poll closes the microphone.
		if (busy()) {
			return;
		}
		// A counted tap's animation is over: the view may ask for an interstitial now.
		v.sendAdMessage();
		// Loudness can start a talk only once no touch animation plays, so a touch always comes
		// first.
		if (level >= VOICE_LEVEL) {
			v.stopAnimation();
			v.petAni_listen.start();
			v.mStatus = LISTEN;
			mQuietSince = now;
			mTalk = LISTENING;
		} else if (!idling()) {
			FileAnimation[] idles = { v.petAni_idle1, v.petAni_idle2, v.petAni_idle3, v.petAni_trunl,
					v.petAni_trunr };
			int[] states = { IDLE1, IDLE2, IDLE3, TURN_LEFT, TURN_RIGHT };
			int pick = mRandom.nextInt(idles.length);
			idles[pick].start();
			v.mStatus = states[pick];
		}
		// Both waiting and listening for a voice need the microphone on the next poll.
		mMic = true;
	}

	/** A touch's animation plays. */
	private boolean busy() {
		MySurfaceView v = mView;
		return v.petAni_head.isPlaying() || v.petAni_head2.isPlaying() || v.petAni_laugh.isPlaying()
				|| v.petAni_left.isPlaying() || v.petAni_right.isPlaying() || v.petAni_action1.isPlaying()
				|| v.petAni_action2.isPlaying() || v.petAni_action3.isPlaying()
				|| v.petAni_action4.isPlaying() || v.petAni_action5.isPlaying();
	}

	private boolean idling() {
		MySurfaceView v = mView;
		return v.petAni_idle1.isPlaying() || v.petAni_idle2.isPlaying() || v.petAni_idle3.isPlaying()
				|| v.petAni_trunl.isPlaying() || v.petAni_trunr.isPlaying();
	}
}
