// Stand-in for the cocos2d-android engine: repeats an action until the node leaves the scene.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCAction inner;

	private CCRepeatForever(CCAction inner) {
		super(0);
		this.inner = inner;
	}

	public static CCRepeatForever action(CCAction inner) {
		return new CCRepeatForever(inner);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		inner.startWithTarget(node);
	}

	@Override
	public void step(float dt) {
		inner.step(dt);
		// Time left over past the inner action's end is dropped here, while the real action steps
		// the restarted action by it.
		if (inner.isDone())
			inner.startWithTarget(target);
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
