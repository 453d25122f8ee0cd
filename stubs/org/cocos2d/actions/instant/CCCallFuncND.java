// Stand-in for the cocos2d-android engine: calls receiver.selector(node, data) once.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;

public class CCCallFuncND extends CCCallFunc {
	private final Object data;

	private CCCallFuncND(Object receiver, String selector, Object data) {
		super(receiver, selector);
		this.data = data;
	}

	public static CCCallFuncND action(Object receiver, String selector, Object data) {
		return new CCCallFuncND(receiver, selector, data);
	}

	@Override
	public void update(float t) {
		CCNode.invoke(receiver, selector, target, data);
	}
}
