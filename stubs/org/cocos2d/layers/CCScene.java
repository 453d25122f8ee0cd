// Stand-in for the cocos2d-android engine: the root of what the director runs.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCScene extends CCNode {
	public CCScene() {
		isRelativeAnchorPoint = false;
		setAnchorPoint(0.5f, 0.5f);
		CGSize s = CCDirector.sharedDirector().winSize();
		setContentSize(s.width, s.height);
	}
}
