/*
 * Standalone difficulty screen: an inner layer draws the background, seeds three zero scores in
 * the "MM" preferences on first run and shows easy, medium and hard buttons. A choice plays the
 * press sound, stores the difficulty in Global.CURRENTDIFFI and switches to a new GamingSceneTime.
 * Unlike SelectLayer, it marks SCORE as the current scene, has no header sprites and no
 * start-position logic, and leaves Global.isNormal alone.
 */
package com.obdera.game.memory.scene;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.game.memory.MemoryActivity;
import com.obdera.game.memory.layer.GameBasicLayer;
import com.obdera.game.memory.util.Global;
import com.obdera.game.memory.util.SoundManager;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class SelectScene extends GameBasicScene {

	public SelectScene() {
		addChild(new MySelectLayer());
	}
	
	class MySelectLayer extends GameBasicLayer {
		SharedPreferences preferences;

		public MySelectLayer() {
			MemoryActivity.currentScene = Global.SCORE;
			
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("memory.plist");

			CCSprite spriteLevel = getNode("gameBj.png");
			spriteLevel.setPosition(winW / 2, winH / 2);
			addChild(spriteLevel);

			initDataHelp();
			ccsInitMenu();
		}

		public void initDataHelp() {
			preferences = MemoryActivity.instance.getSharedPreferences("MM",
					Context.MODE_PRIVATE);
			boolean isFirst = preferences.getBoolean("first", true);
			SharedPreferences.Editor editor = preferences.edit();
			// Same first-run rule as SelectLayer: only an unset "first" flag writes the zeros, and
			// the commit runs either way.
			if (isFirst) {
				editor.putInt("eScore", 0);
				editor.putInt("nScore", 0);
				editor.putInt("hScore", 0);
				editor.putBoolean("first", false);
			}
			editor.commit();

		}

		public void ccsInitMenu() {

			// The callbacks are bound by method name, so these strings must keep matching the
			// handler names below.
			CCMenuItemSprite menuFree = CCMenuItemImage.item(
					getNode("easy.png"), getNode("easy_press.png"), this, "ccsEasy");
			
			CCMenuItemSprite menuTime = CCMenuItemImage.item(
					getNode("medium.png"), getNode("medium_press.png"), this, "ccsMedium");
			
			CCMenuItemSprite menuScore = CCMenuItemImage.item(
					getNode("hard.png"), getNode("hard_press.png"), this, "ccsHard");
			

			CCMenu menu = CCMenu.menu(menuFree, menuTime, menuScore);
			menu.alignItemsVertically();
			menu.setPosition(winW / 2, winH / 2 - 35);
			addChild(menu);
		}

		public void ccsEasy(Object sender) {
			SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
			// This is set before the scene is built, so its constructor sees the chosen level.
			Global.CURRENTDIFFI = Global.EASY;
			Global.changeScene(new GamingSceneTime(), 0);

		}

		public void ccsMedium(Object sender) {
			SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
			Global.CURRENTDIFFI = Global.NORMAL;
			Global.changeScene(new GamingSceneTime(), 0);
		}

		public void ccsHard(Object sender) {
			SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
			Global.CURRENTDIFFI = Global.HARD;
			Global.changeScene(new GamingSceneTime(), 0);
		}

	}
}
