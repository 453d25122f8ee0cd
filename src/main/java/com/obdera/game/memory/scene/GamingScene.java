/*
 * Scene for the game started from the mode picker: it marks GAMESCENE current, loads the game
 * frames, seeds level and best-time keys in the "MM" preferences on first run, then adds a
 * GamingLayer.
 */
package com.obdera.game.memory.scene;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.game.memory.MemoryActivity;
import com.obdera.game.memory.layer.GamingLayer;
import com.obdera.game.memory.util.Global;

public class GamingScene extends GameBasicScene {
	SharedPreferences sharedPreferences;

	public GamingScene() {
		MemoryActivity.currentScene = Global.GAMESCENE;
		cache.addSpriteFrames("gaming.plist");
		cache.addSpriteFrames("pause.plist");

		sharedPreferences = MemoryActivity.instance.getSharedPreferences(
				"MM", Context.MODE_PRIVATE);

		boolean first = sharedPreferences.getBoolean("one", true);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The keys are written only while "one" is unset; committing before the layer is added
		// lets the layer read them.
		if (first) {
			editor.putBoolean("one", false);
			editor.putInt("easyLevel", Global.EASY);
			editor.putInt("mediumLevel", Global.EASY);
			editor.putInt("hardLevel", Global.EASY);
			editor.putInt("EBTime", 0);
			editor.putInt("NBTime", 0);
			editor.putInt("HBTime", 0);
		}
		editor.commit();
		addChild(new GamingLayer());
	}

	@Override
	public void onExit() {
		super.onExit();
		// Raised whenever this scene leaves the stage.
		Global.isFreeExit = true;
	}

}
