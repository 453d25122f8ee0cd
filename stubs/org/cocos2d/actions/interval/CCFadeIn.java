// Stand-in for the cocos2d-android engine: opacity from 0 to 255.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

public class CCFadeIn extends CCAction {
	protected CCFadeIn(float d) {
		super(d);
	}

	public static CCFadeIn action(float d) {
		return new CCFadeIn(d);
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (255 * t));
	}
}
