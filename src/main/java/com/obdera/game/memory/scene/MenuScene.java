/*
 * Stacks the menu layers by z-order: MenuLayer at 1, an optional grey overlay at 2, StartLayer at
 * 3 and SelectLayer at 4, so both pickers draw above the menu.
 */
package com.obdera.game.memory.scene;

import com.obdera.game.memory.layer.MenuLayer;
import com.obdera.game.memory.layer.SelectLayer;
import com.obdera.game.memory.layer.StartLayer;
import com.obdera.game.memory.util.Global;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.ccColor4B;

public class MenuScene extends CCScene {
	public MenuScene() {
		addChild(new SelectLayer(), 4, 2);
		addChild(new MenuLayer(), 1, 3);
		// The translucent overlay is added only when a picker starts on screen.
		if (Global.isFreeStart == true||Global.isTimeStart==true) {
			CCColorLayer layer=CCColorLayer.node(ccColor4B.ccc4(78, 77, 75, 120));
			addChild(layer, 2, 5);
		}
		addChild(new StartLayer(), 3, 4);
	}
}
