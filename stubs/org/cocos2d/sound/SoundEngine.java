// Stand-in for the cocos2d-android engine: background sound through MediaPlayer, effects through SoundPool.
package org.cocos2d.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import java.util.HashMap;

public class SoundEngine {
	private static SoundEngine instance;
	private final HashMap<Integer, MediaPlayer> sounds = new HashMap<Integer, MediaPlayer>();
	private final HashMap<Integer, Integer> effects = new HashMap<Integer, Integer>();
	private final SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
	private MediaPlayer current;

	public static SoundEngine sharedEngine() {
		if (instance == null)
			instance = new SoundEngine();
		return instance;
	}

	public void preloadSound(Context ctx, int resId) {
		player(ctx, resId);
	}

	public void preloadEffect(Context ctx, int resId) {
		if (!effects.containsKey(resId))
			effects.put(resId, pool.load(ctx, resId, 1));
	}

	public void playSound(Context ctx, int resId, boolean loop) {
		MediaPlayer mp = player(ctx, resId);
		if (current != null && current != mp && current.isPlaying())
			current.pause();
		current = mp;
		if (mp != null) {
			mp.setLooping(loop);
			if (!mp.isPlaying())
				mp.start();
		}
	}

	public void playEffect(Context ctx, int resId) {
		preloadEffect(ctx, resId);
		pool.play(effects.get(resId), 1f, 1f, 1, 0, 1f);
	}

	public void pauseSound() {
		if (current != null && current.isPlaying())
			current.pause();
	}

	public void resumeSound() {
		if (current != null && !current.isPlaying())
			current.start();
	}

	/** A prepared player for the raw resource, or null when it cannot be played. */
	private MediaPlayer player(Context ctx, int resId) {
		MediaPlayer mp = sounds.get(resId);
		if (mp == null) {
			mp = new MediaPlayer();
			try {
				mp.setDataSource(ctx, Uri.parse("android.resource://" + ctx.getPackageName() + "/" + resId));
				mp.prepare();
				sounds.put(resId, mp);
			} catch (Exception e) {
				mp.release();
				mp = null;
			}
		}
		return mp;
	}
}
