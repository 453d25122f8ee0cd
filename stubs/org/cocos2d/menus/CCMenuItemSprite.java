// Stand-in for the cocos2d-android engine: a button of two images that calls target.selector(item).
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCMenuItemSprite extends CCNode {
	private CCNode normal, selected;
	private Object target;
	private String selector;
	private boolean enabled = true;

	public static CCMenuItemSprite item(CCNode normal, CCNode selected, Object target, String selector) {
		CCMenuItemSprite item = new CCMenuItemSprite();
		item.setAnchorPoint(0.5f, 0.5f);
		item.normal = normal;
		item.selected = selected;
		item.target = target;
		item.selector = selector;
		CGSize s = normal.getContentSize();
		item.setContentSize(s.width, s.height);
		for (CCNode image : new CCNode[] { normal, selected }) {
			image.setAnchorPoint(0, 0);
			image.setPosition(0, 0);
			item.addChild(image);
		}
		selected.setVisible(false);
		return item;
	}

	public void setIsEnabled(boolean e) {
		enabled = e;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void selected() {
		normal.setVisible(false);
		selected.setVisible(true);
	}

	public void unselected() {
		normal.setVisible(true);
		selected.setVisible(false);
	}

	/**
	 * activate calls target.selector(item) even when the item is disabled, unlike cocos2d, where a
	 * disabled item's activate does nothing.
	 */
	public void activate() {
		invoke(target, selector, this);
	}
}
