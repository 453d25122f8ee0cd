// Stand-in for the cocos2d-android engine: a named list of frames.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	private final ArrayList<CCSpriteFrame> frames;

	private CCAnimation(ArrayList<CCSpriteFrame> frames) {
		this.frames = frames;
	}

	/**
	 * Name and delay are dropped here, unlike cocos2d, which keeps both.
	 */
	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(new ArrayList<CCSpriteFrame>(frames));
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}
}
