// Stand-in for the cocos2d-android engine: calls receiver.selector() once.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCCallFunc extends CCAction {
	protected final Object receiver;
	protected final String selector;

	protected CCCallFunc(Object receiver, String selector) {
		super(0);
		this.receiver = receiver;
		this.selector = selector;
	}

	public static CCCallFunc action(Object receiver, String selector) {
		return new CCCallFunc(receiver, selector);
	}

	@Override
	public void update(float t) {
		CCNode.invoke(receiver, selector);
	}
}
