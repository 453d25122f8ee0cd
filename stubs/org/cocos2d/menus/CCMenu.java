// Stand-in for the cocos2d-android engine: a layer holding menu items.
package org.cocos2d.menus;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;

public class CCMenu extends CCLayer {
	public static CCMenu menu(CCMenuItemSprite... items) {
		CCMenu menu = new CCMenu();
		menu.setPosition(menu.getContentSize().width / 2, menu.getContentSize().height / 2);
		for (CCMenuItemSprite item : items)
			menu.addChild(item);
		return menu;
	}

	public void alignItemsVertically() {
		alignItemsVertically(5);
	}

	/** Stacks the items top to bottom, centred on the menu's position. */
	public void alignItemsVertically(float padding) {
		float height = -padding;
		for (CCNode item : getChildren())
			height += item.getContentSize().height + padding;
		float y = height / 2;
		for (CCNode item : getChildren()) {
			float h = item.getContentSize().height;
			item.setPosition(0, y - h / 2);
			y -= h + padding;
		}
	}
}
