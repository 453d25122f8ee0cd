/*
 * Builds the husky screen and handles the audio side of the talk that GameBackGroundThread drives.
 * readVoice fills mVoice chunk by chunk, playVoice turns the whole voice into one static
 * AudioTrack, and stopRecord ends everything and tells the thread. Those three and closeMic share
 * the activity's lock, so the main thread and the background thread never touch the recorder, the
 * track or the buffer at the same time. It also loads the interstitial the view may show, and
 * reloads it after each use.
 */
package com.obdera.times.tweenshusky.all.main;

import java.io.ByteArrayOutputStream;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener;

/**
 * The husky screen, full screen. It holds the microphone and the speaker of the talk: the voice
 * is recorded at RECORD_RATE and played back at PLAY_RATE, so the husky says it higher.
 */
public class MainActivity extends Activity {
	private static final int RECORD_RATE = 8000;
	private static final int PLAY_RATE = 12000;
	/**
	 * 8000 / 20 = 400 samples of 2 bytes each, so 800 bytes.
	 */
	private static final int CHUNK_BYTES = RECORD_RATE / 20 * 2; // 50 ms of 16 bit mono

	/** Set when a game is opened from here, so the husky greets again on the way back. */
	public boolean isReturnFromPuzzle;
	MySurfaceView mView;
	/**
	 * Volatile because GameBackGroundThread reads it on its own thread.
	 */
	volatile boolean mResumed;

	private MoPubInterstitial mInterstitial;
	private int failTimes;

	private AudioRecord mRecord;
	private AudioTrack mTrack;
	private final byte[] mChunk = new byte[CHUNK_BYTES];
	private final ByteArrayOutputStream mVoice = new ByteArrayOutputStream();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Set before the view is built, so the view can use the scales.
		GameUtil.bitmpScaleX = dm.widthPixels / 720.0f;
		GameUtil.bitmpScaleY = dm.heightPixels / 1280.0f;
		mView = new MySurfaceView(this, dm);
		setContentView(mView);

		// Without the grant the recorder does not initialize and readVoice returns -1, so no talk
		// starts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 1);
		}
		addMopubInterstitialAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		// Coming back from a game replays the prologue, and clearing isFirstComing makes
		// GameBackGroundThread wait for it to end.
		if (isReturnFromPuzzle) {
			isReturnFromPuzzle = false;
			mView.stopAnimation();
			mView.petAni_prologue.start();
			mView.mStatus = State.PROLOGUE;
			mView.isFirstComing = false;
		}
	}

	@Override
	protected void onPause() {
		mResumed = false;
		// Pausing ends any talk and frees the microphone and the speaker.
		stopRecord();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mView.gThread != null) {
			// Wakes the background thread from its sleep so its loop ends.
			mView.gThread.interrupt();
		}
		stopRecord();
		mInterstitial.destroy();
		super.onDestroy();
	}

	private void addMopubInterstitialAd() {
		mInterstitial = new MoPubInterstitial(this, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
		mInterstitial.setInterstitialAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			}

			@Override
			public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
				// At most three reloads after failures.
				failTimes++;
				// failTimes is never reset, so these three reloads count over the whole life of
				// the activity.
				if (failTimes <= 3)
					mInterstitial.load();
			}

			@Override
			public void onInterstitialShown(MoPubInterstitial interstitial) {
			}

			@Override
			public void onInterstitialClicked(MoPubInterstitial interstitial) {
			}

			@Override
			public void onInterstitialDismissed(MoPubInterstitial interstitial) {
				// Loads the next one at once, so one may be ready for the next call.
				mInterstitial.load();
			}
		});
		mInterstitial.load();
	}

	/** Shows the interstitial if one is ready, else asks for one; true when one was shown. */
	public boolean showInterstitialAds() {
		if (mInterstitial.isReady()) {
			mInterstitial.show();
			return true;
		}
		// Nothing is shown now; the load only prepares a later call.
		mInterstitial.load();
		return false;
	}

	/** The ad on the way to the games: the interstitial, when one is ready. */
	public void showMoreApps() {
		showInterstitialAds();
	}

	/**
	 * Reads 50 ms from the microphone, opening it on first use. The voice keeps the chunk after
	 * what it holds when keep is set, and is this chunk alone otherwise. Returns the loudness of the
	 * chunk (its highest sample), or -1 without a microphone.
	 */
	synchronized int readVoice(boolean keep) {
		// Opened lazily, so the microphone stays closed until the background thread reads from it.
		if (mRecord == null) {
			// Room for at least four chunks: 3200 bytes, or more when the device needs it.
			int size = Math.max(CHUNK_BYTES * 4, AudioRecord.getMinBufferSize(RECORD_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
			AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORD_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			// Released and reported as -1 without being kept, so the next call tries again.
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				record.release();
				return -1;
			}
			record.startRecording();
			mRecord = record;
		}
		// Drops an odd last byte so only whole samples are used. A negative error code stays
		// negative (-3 & ~1 = -4), so nothing is measured or kept.
		int n = mRecord.read(mChunk, 0, CHUNK_BYTES) & ~1;
		if (!keep) {
			mVoice.reset();
		}
		int level = 0;
		for (int i = 0; i < n; i += 2) {
			// Each sample is a low byte then a high byte. The cast to short restores its sign, so
			// -32768 rates as 32768.
			level = Math.max(level, Math.abs((short) ((mChunk[i] & 0xff) | (mChunk[i + 1] << 8))));
		}
		if (n > 0) {
			mVoice.write(mChunk, 0, n);
		}
		return level;
	}

	synchronized void closeMic() {
		if (mRecord != null) {
			mRecord.stop();
			mRecord.release();
			mRecord = null;
		}
	}

	/** Closes the microphone and plays the voice back higher. Returns how many ms that takes. */
	synchronized int playVoice() {
		// The microphone closes first, so recording stops before playback starts.
		closeMic();
		byte[] voice = mVoice.toByteArray();
		mVoice.reset();
		if (voice.length == 0) {
			return 0;
		}
		// Static mode with a buffer exactly the size of the voice: the whole voice is written
		// before play.
		mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, PLAY_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, voice.length, AudioTrack.MODE_STATIC);
		mTrack.write(voice, 0, voice.length);
		if (mTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mTrack.play();
		}
		// Samples divided by PLAY_RATE: 24000 bytes are 12000 samples, or 1000 ms at 12000 Hz,
		// where recording them took 1500 ms at 8000 Hz.
		return voice.length / 2 * 1000 / PLAY_RATE;
	}

	/** Ends the talk: microphone and speaker stop, the voice is dropped, the husky stops listening. */
	public synchronized void stopRecord() {
		closeMic();
		if (mTrack != null) {
			if (mTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				mTrack.stop();
			}
			mTrack.release();
			mTrack = null;
		}
		mVoice.reset();
		// mView is null until onCreate has built it.
		if (mView != null && mView.gThread != null) {
			mView.gThread.setStopFlag();
		}
	}
}
