// Stand-in for the cocos2d-android engine: a screen-sized layer that may take touches.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCLayer extends CCNode {
	private boolean touchEnabled;

	public CCLayer() {
		isRelativeAnchorPoint = false;
		setAnchorPoint(0.5f, 0.5f);
		CGSize s = CCDirector.sharedDirector().winSize();
		setContentSize(s.width, s.height);
	}

	/**
	 * Only stores the flag, unlike cocos2d, which also registers the layer with its touch
	 * dispatcher.
	 */
	public void setIsTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}
}
