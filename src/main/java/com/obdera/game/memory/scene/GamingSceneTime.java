/*
 * Scene for the difficulty game: it marks GAMESCENE current, loads the game frames, adds a
 * GamingLayerTime, and sets Global.isTimeExit whenever it leaves the stage.
 */
package com.obdera.game.memory.scene;

import com.obdera.game.memory.MemoryActivity;
import com.obdera.game.memory.layer.GamingLayerTime;
import com.obdera.game.memory.util.Global;

public class GamingSceneTime extends GameBasicScene {
	private GamingLayerTime layer;

	public GamingSceneTime() {
		MemoryActivity.currentScene = Global.GAMESCENE;
		cache.addSpriteFrames("gaming.plist");
		cache.addSpriteFrames("pause.plist");
		layer = new GamingLayerTime();
		addChild(layer);

	}

	@Override
	public void onExit() {
		super.onExit();
		Global.isTimeExit = true;
	}

}
