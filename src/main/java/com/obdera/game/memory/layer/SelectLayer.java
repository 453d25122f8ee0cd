/*
 * Difficulty picker layer: it draws a background with two header sprites, seeds three zero scores
 * in the "MM" preferences on first run, and offers easy, medium and hard buttons. Each button
 * clears Global.isNormal, plays the press sound, records the difficulty in Global.CURRENTDIFFI and
 * switches to a new GamingSceneTime. Where the layer starts depends on Global.isTimeStart, which
 * is read once in the constructor.
 */
package com.obdera.game.memory.layer;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.game.memory.MemoryActivity;
import com.obdera.game.memory.scene.GamingSceneTime;
import com.obdera.game.memory.util.Global;
import com.obdera.game.memory.util.SoundManager;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class SelectLayer extends GameBasicLayer {
	SharedPreferences preferences;

	public SelectLayer() {

		setAnchorPoint(0, 0);
		// With isTimeStart set, the layer sits on screen and DOWNSCENE becomes the current scene;
		// otherwise its origin is one window height up, above the visible area.
		if (true == Global.isTimeStart) {
			setPosition(0, 0);
			MemoryActivity.currentScene = Global.DOWNSCENE;
		} else {
			setPosition(0, winH);
		}

		// Both frame sets are registered before any sprite below is requested by name.
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(
				"memory.plist");
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("bj.plist");

		CCSprite spriteLevel = getNode("gameBj.png");
		spriteLevel.setPosition(winW / 2, winH / 2);
		addChild(spriteLevel);

		CCSprite worm = getNode("worm.png");
		CCSprite head = getNode("choose_head.png");
		// The header offsets scale with the background height: for a height of 800, the worm sits
		// 224 above centre and the head 320.
		worm.setPosition(winW / 2, winH / 2 + spriteLevel.getContentSize().height * 0.28f);
		addChild(worm);
		head.setPosition(winW / 2, winH / 2 + spriteLevel.getContentSize().height * 0.40f);
		addChild(head);
		initDataHelp();
		ccsInitMenu();
	}

	public void initDataHelp() {
		preferences = MemoryActivity.instance.getSharedPreferences("MM",
				Context.MODE_PRIVATE);
		boolean isFirst = preferences.getBoolean("first", true);
		SharedPreferences.Editor editor = preferences.edit();
		// Only the first run writes the zeroed scores and clears the flag; later runs commit an
		// empty edit.
		if (isFirst) {
			editor.putInt("eScore", 0);
			editor.putInt("nScore", 0);
			editor.putInt("hScore", 0);
			editor.putBoolean("first", false);
		}
		editor.commit();

	}

	public void ccsInitMenu() {

		// Each callback is found through its method name string, so renaming ccsEasy, ccsMedium or
		// ccsHard needs the matching string changed too.
		CCMenuItemSprite menuFree = CCMenuItemImage.item(
				getNode("easy.png"),
				getNode("easy_press.png"), this, "ccsEasy");

		CCMenuItemSprite menuTime = CCMenuItemImage.item(
				getNode("medium.png"),
				getNode("medium_press.png"), this, "ccsMedium");

		CCMenuItemSprite menuScore = CCMenuItemImage.item(
				getNode("hard.png"),
				getNode("hard_press.png"), this, "ccsHard");

		CCMenu menu = CCMenu.menu(menuFree, menuTime, menuScore);
		menu.alignItemsVertically();
		menu.setPosition(winW / 2, winH / 2 - 35);
		addChild(menu);
	}

	public void ccsEasy(Object sender) {
		Global.isNormal = false;
		SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
		// The difficulty is stored before the scene is built, so anything its constructor reads
		// sees the new value.
		Global.CURRENTDIFFI = Global.EASY;
		Global.changeScene(new GamingSceneTime(), 0);

	}

	public void ccsMedium(Object sender) {
		Global.isNormal = false;
		SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
		Global.CURRENTDIFFI = Global.NORMAL;
		Global.changeScene(new GamingSceneTime(), 0);
	}

	public void ccsHard(Object sender) {
		Global.isNormal = false;
		SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
		Global.CURRENTDIFFI = Global.HARD;
		Global.changeScene(new GamingSceneTime(), 0);
	}

}
