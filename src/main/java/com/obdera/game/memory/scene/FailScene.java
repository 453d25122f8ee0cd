/*
 * Scene whose only child is a newly built FailLayer.
 */
package com.obdera.game.memory.scene;

import org.cocos2d.layers.CCScene;

public class FailScene extends CCScene {
	public FailScene() {
		addChild(new FailLayer());
	}

}
