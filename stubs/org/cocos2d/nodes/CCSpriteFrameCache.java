// Stand-in for the cocos2d-android engine: frames are the images of that name in the app's assets.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CCSpriteFrameCache {
	private static CCSpriteFrameCache instance;
	private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		if (instance == null)
			instance = new CCSpriteFrameCache();
		return instance;
	}

	/** No plist atlases here: every frame is looked up by name in the assets. */
	public void addSpriteFrames(String plist) {
	}

	/** The frame of that name, or null where the assets hold no such image. */
	public CCSpriteFrame getSpriteFrame(String name) {
		if (!frames.containsKey(name)) {
			Bitmap bitmap = null;
			try {
				InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(name);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				bitmap = null;
			}
			frames.put(name, bitmap == null ? null : new CCSpriteFrame(bitmap));
		}
		return frames.get(name);
	}
}
