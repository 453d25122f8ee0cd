// Stand-in for the cocos2d-android engine: runs actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCAction {
	private final CCAction[] list;
	private int index;

	private CCSequence(CCAction[] list) {
		super(0);
		this.list = list;
	}

	public static CCSequence actions(CCAction first, CCAction... rest) {
		CCAction[] list = new CCAction[rest.length + 1];
		list[0] = first;
		System.arraycopy(rest, 0, list, 1, rest.length);
		return new CCSequence(list);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		index = 0;
		list[0].startWithTarget(node);
	}

	@Override
	public void step(float dt) {
		while (index < list.length) {
			list[index].step(dt);
			// Time left over when an action ends is not passed on here, while the real sequence
			// splits time between actions by their durations.
			dt = 0;
			if (!list[index].isDone())
				return;
			if (++index < list.length)
				list[index].startWithTarget(target);
		}
	}

	@Override
	public boolean isDone() {
		return index >= list.length;
	}
}
