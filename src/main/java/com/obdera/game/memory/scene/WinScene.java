/*
 * Scene whose only child is a newly built WinLayer.
 */
package com.obdera.game.memory.scene;

import org.cocos2d.layers.CCScene;

public class WinScene extends CCScene {
	public WinScene() {
		addChild(new WinLayer());
	}
}
