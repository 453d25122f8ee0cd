// Stand-in for the cocos2d-android engine: shows an animation's frames one after another on a sprite.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCAction {
	private final CCAnimation animation;
	private final boolean restore;
	private CCSpriteFrame original;

	private CCAnimate(float d, CCAnimation animation, boolean restore) {
		super(d);
		this.animation = animation;
		this.restore = restore;
	}

	public static CCAnimate action(float d, CCAnimation animation, boolean restore) {
		return new CCAnimate(d, animation, restore);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		original = ((CCSprite) node).displayedFrame();
	}

	@Override
	public void update(float t) {
		List<CCSpriteFrame> frames = animation.frames();
		CCSprite sprite = (CCSprite) target;
		if (t >= 1 && restore)
			sprite.setDisplayFrame(original);
		else if (!frames.isEmpty())
			sprite.setDisplayFrame(frames.get(Math.min(frames.size() - 1, (int) (t * frames.size()))));
	}
}
