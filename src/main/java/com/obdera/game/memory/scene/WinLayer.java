/*
 * Win screen: it plays the cheer sound, reads the finish time and three level counters from the
 * "MM" preferences, and shows the time as minutes and seconds beside an animated sprite. The first
 * button shows next or replay art depending on whether the current mode reached its last level,
 * but both versions call ccsRestart, which rebuilds the game scene chosen by Global.GAMEFROM. Back
 * returns to MenuScene. The cache field must be set before initAnimation runs.
 */
package com.obdera.game.memory.scene;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.game.memory.MemoryActivity;
import com.obdera.game.memory.layer.GameBasicLayer;
import com.obdera.game.memory.util.Global;
import com.obdera.game.memory.util.SoundManager;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;

class WinLayer extends GameBasicLayer {

	CCSprite spriteNormal, spritePress;
	ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
	SharedPreferences preferences;
	int eScore, eEnd, nEnd, hEnd;
	CCBitmapFontAtlas score;
	CCSpriteFrameCache cache;
	CCSprite winSprite, infoTitle, infoTime;
	CCMenuItemSprite CMSPrestart;

	public WinLayer() {
		SoundManager.sharedSoundManager().playEffect(SoundManager.cheer);
		// tag 0-animalmode 1-carmode 2-fruitsmode
		preferences = MemoryActivity.instance.getSharedPreferences("MM", Context.MODE_PRIVATE);
		eScore = preferences.getInt("endScore", 0);
		eEnd = preferences.getInt("eEnd", 0);
		nEnd = preferences.getInt("nEnd", 0);
		hEnd = preferences.getInt("hEnd", 0);
		// The stored seconds are split into two-digit minutes and seconds: 125 becomes "02:05",
		// and 3600 becomes "60:00" because minutes are not capped.
		score = CCBitmapFontAtlas.bitmapFontAtlas(String.format("%02d:%02d", eScore / 60, eScore % 60), "shuzi.fnt");
		score.setPosition(winW / 2 + 70, winH / 2 - 30);
		addChild(score, 4);
		cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("memory.plist");
		// Both frame sets are registered before initButtonState and the sprites below ask for
		// frames by name.
		cache.addSpriteFrames("sf.plist");

		initButtonState();

		winSprite = getNode("a1.png", winW / 2 - 60, winH / 2);
		infoTitle = getNode("succesTop.png", winW / 2 + 70, winH / 2 + 50);
		infoTime = getNode("succesBottom.png", winW / 2 + 70, winH / 2 + 10);
		addChild(infoTitle, 4);
		addChild(infoTime, 4);
		// Text and title sit at z 4 and the animated sprite at z 3, so the background added
		// afterwards at the default z still draws beneath them.
		addChild(winSprite, 3);

		CCSprite winSpriteBg = getNode("gameBj.png");

		winSpriteBg.setPosition(winW / 2, winH / 2);
		addChild(winSpriteBg);

		CCSprite worm = getNode("worm.png");
		CCSprite head = getNode("memory_head.png");
		worm.setPosition(winW / 2, winH / 2 + winSpriteBg.getContentSize().height * 0.28f);
		addChild(worm);

		head.setPosition(winW / 2, winH / 2 + winSpriteBg.getContentSize().height * 0.40f);
		addChild(head);

		// after the last level of the current mode only replay is offered
		if ((eEnd == Global.ENDHARD && Global.tag == 0) || (Global.tag == 1 && nEnd == Global.ENDHARD)
				|| (Global.tag == 2 && hEnd == Global.ENDHARD)) {
			// For example, with Global.tag 1 only nEnd is compared, so nEnd equal to ENDHARD gives
			// replay art even if eEnd is lower.
			CMSPrestart = CCMenuItemSprite.item(getNode("succes_replay.png"), getNode(
					"succes_replay_press.png"), this, "ccsRestart");
		} else {
			CMSPrestart = CCMenuItemSprite.item(getNode("succes_next.png"), getNode(
					"succes_next_press.png"), this, "ccsRestart");
		}

		CMSPrestart.setPosition(winW / 2 - 70, winH / 2 - 160);

		CCMenuItemSprite CMSPback = CCMenuItemSprite.item(getNode("succes_back.png"), getNode(
				"succes_back_press.png"), this, "ccsBack");
		CMSPback.setPosition(winW / 2 + 70, winH / 2 - 160);

		CCMenu menu = CCMenu.menu(CMSPrestart, CMSPback);
		menu.setPosition(CGPoint.zero());
		addChild(menu);

		initAnimation();
	}

	private void initButtonState() {
		// Picks next art for GAMEFROM 0 and replay art otherwise, keeping both sprites in
		// spriteNormal and spritePress.
		if (Global.GAMEFROM == 0) {
			spriteNormal = getNode("succes_next.png");
			spritePress = getNode("succes_next_press.png");
		} else {
			spriteNormal = getNode("succes_replay.png");
			spritePress = getNode("succes_replay_press.png");
		}
	}

	public void initAnimation() {
		// Collects frames a1 to a4, since i stops before 5.
		for (int i = 1; i < 5; i++) {
			frames.add(cache.getSpriteFrame(String.format("a%d.png", i)));
		}
		CCAnimation animation = CCAnimation.animation("", 0.1f, frames);
		// The four frames play over 1.0 second, about 0.25 s each, without restoring the first
		// frame, and CCRepeatForever keeps looping them.
		CCAnimate action = CCAnimate.action(1.0f, animation, false);
		winSprite.runAction(CCRepeatForever.action(action));
	}

	public void ccsRestart(Object obj) {
		SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
		// GAMEFROM 0 restarts GamingScene; any other value restarts GamingSceneTime.
		if (Global.GAMEFROM == 0) {
			Global.changeScene(new GamingScene(), 1);
		} else {
			Global.changeScene(new GamingSceneTime(), 1);
		}
	}

	public void ccsBack(Object obj) {
		SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
		if (Global.GAMEFROM == 0) {
			Global.changeScene(new MenuScene(), 1);
		} else {
			Global.changeScene(new MenuScene(), 1);
		}
	}
}
