// Stand-in for the cocos2d-android engine: an action stepped by the director over its duration.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCAction {
	protected CCNode target;
	protected final float duration;
	protected float elapsed;

	protected CCAction(float duration) {
		this.duration = duration;
	}

	public void startWithTarget(CCNode node) {
		target = node;
		elapsed = 0;
	}

	public void step(float dt) {
		// The first step already counts its dt here, while the real interval action starts its
		// clock at 0 on its first tick.
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	/** t runs from 0 to 1 over the duration. */
	public void update(float t) {
	}

	public boolean isDone() {
		return elapsed >= duration;
	}
}
