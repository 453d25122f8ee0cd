// Stand-in for the cocos2d-android engine: the same transition, named for sliding in from the right.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCSlideInRTransition extends CCSlideInLTransition {
	private CCSlideInRTransition(float duration, CCScene inScene) {
		super(duration, inScene);
	}

	public static CCSlideInRTransition transition(float duration, CCScene inScene) {
		return new CCSlideInRTransition(duration, inScene);
	}
}
