/*
 * Loads named sound assets into prepared MediaPlayers and starts or rewinds them by name. All
 * three methods lock the manager, so a play or stop never runs while a sound is being added. play
 * and stop do nothing for a name with no loaded sound. Adding under a name already present
 * replaces the map entry.
 */
package com.obdera.times.tweenshusky.all.sound;

import java.util.HashMap;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.obdera.times.tweenshusky.all.Constants;

/**
 * Sound effects by name, each a prepared MediaPlayer on a sound file in the assets. A sound that
 * fails to load is left out and plays as silence.
 */
public class SFXManager {
	private Context mContext;
	private final HashMap<String, MediaPlayer> mSounds = new HashMap<String, MediaPlayer>();

	public SFXManager(Context context) {
		mContext = context;
	}

	public synchronized void addSound(String name, String assetPath) {
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(assetPath);
			try {
				// From API 24 the AssetFileDescriptor is passed as it is. Older versions take the
				// raw descriptor with the asset's start offset and length, because an asset is a
				// slice of a larger file.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					player.setDataSource(afd);
				} else {
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
							afd.getLength());
				}
			} finally {
				// Runs whether or not setting the source threw, so the descriptor is closed on
				// both paths.
				afd.close();
			}
			// The player is stored only after prepare returns. Any exception up to here releases
			// the player, so that name then plays as silence.
			player.prepare();
			mSounds.put(name, player);
		} catch (Exception e) {
			Log.w(Constants.LOGTAG, "cannot load sound " + assetPath, e);
			player.release();
		}
	}

	/** Plays the sound from its start, restarting it if it is already playing. */
	public synchronized void play(String name) {
		MediaPlayer player = mSounds.get(name);
		if (player == null) {
			return;
		}
		try {
			player.seekTo(0);
			player.start();
		} catch (IllegalStateException e) {
			Log.w(Constants.LOGTAG, "cannot play sound " + name, e);
		}
	}

	public synchronized void stop(String name) {
		MediaPlayer player = mSounds.get(name);
		if (player == null) {
			return;
		}
		try {
			// Pause followed by a seek leaves the player prepared, so a later play can start it
			// again without another prepare. A sound that is not playing keeps its position.
			if (player.isPlaying()) {
				player.pause();
				player.seekTo(0);
			}
		} catch (IllegalStateException e) {
			Log.w(Constants.LOGTAG, "cannot stop sound " + name, e);
		}
	}
}
