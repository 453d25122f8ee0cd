/*
 * Fills textures with bitmaps decoded from the app's assets, one file at a time on the calling
 * thread. A read error is logged and becomes a null bitmap instead of an exception, so every
 * caller has to handle null.
 */
package com.obdera.times.tweenshusky.all.texture;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obdera.times.tweenshusky.all.Constants;

public class TextureManager {

	/**
	 * Decodes every texture of the atlas from the assets into its tex field. A texture whose file
	 * cannot be read keeps tex null.
	 */
	public static void load(Context context, TextureAtlas atlas) {
		for (Texture t : atlas.textures) {
			t.tex = decode(context, t.path);
		}
	}

	/** The bitmap of an asset, or null if it cannot be read. */
	public static Bitmap decode(Context context, String assetPath) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetPath);
			// decodeStream can also return null for a file that opens but is not an image. That
			// case returns null without a log line.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.w(Constants.LOGTAG, "cannot load " + assetPath, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
