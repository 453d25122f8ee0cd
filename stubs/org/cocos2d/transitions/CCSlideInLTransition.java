// Stand-in for the cocos2d-android engine: a transition scene that runs its scene after the duration (no slide is drawn).
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCSlideInLTransition extends CCScene {
	private final float duration;
	private final CCScene inScene;

	protected CCSlideInLTransition(float duration, CCScene inScene) {
		this.duration = duration;
		this.inScene = inScene;
	}

	public static CCSlideInLTransition transition(float duration, CCScene inScene) {
		return new CCSlideInLTransition(duration, inScene);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		schedule("finish", duration);
	}

	public void finish(float dt) {
		CCDirector.sharedDirector().replaceScene(inScene);
	}
}
