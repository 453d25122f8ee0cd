// Stand-in for the cocos2d-android engine: a sprite showing one frame (drawn by nothing here).
package org.cocos2d.nodes;

public class CCSprite extends CCNode {
	private CCSpriteFrame frame;

	public CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public CCSprite(CCSpriteFrame frame) {
		this();
		setDisplayFrame(frame);
	}

	/** An image file in the assets. */
	public CCSprite(String path) {
		this(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(path));
	}

	public void setDisplayFrame(CCSpriteFrame f) {
		frame = f;
		if (f != null)
			setContentSize(f.bitmap.getWidth(), f.bitmap.getHeight());
	}

	public CCSpriteFrame displayedFrame() {
		return frame;
	}
}
