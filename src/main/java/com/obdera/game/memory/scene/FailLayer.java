/*
 * Loss screen: it shows the fail artwork from sf.plist and two buttons, replay and back. Replay
 * rebuilds the game scene that matches Global.GAMEFROM, with 0 picking GamingScene and any other
 * value GamingSceneTime. Back returns to MenuScene for either value.
 */
package com.obdera.game.memory.scene;

import com.obdera.game.memory.layer.GameBasicLayer;
import com.obdera.game.memory.util.Global;
import com.obdera.game.memory.util.SoundManager;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * Shown after a lost round. The fail sound plays as soon as the layer is built.
 */
class FailLayer extends GameBasicLayer {
	CCSprite failBG, failTitle, failBottom;

	public FailLayer() {
		SoundManager.sharedSoundManager().playEffect(SoundManager.fail);
		// The sf.plist frames must be registered before the fail sprites are looked up by name.
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("sf.plist");
		failBG = getNode("fail-2.png", winW / 2, winH / 2);
		failTitle = getNode("failTop.png", winW / 2 + 60, winH / 2 + 50);
		failBottom = getNode("failBottom.png", winW / 2 + 55, winH / 2 - 30);
		
		addChild(failBG);
		addChild(failTitle);
		addChild(failBottom);
		
		initMenu();
	}


	public void initMenu() {
		// The callbacks are bound by method name, so ccsRestart and ccsBack must keep these exact
		// names.
		CCMenuItemSprite CMSPrestart = CCMenuItemSprite.item(getNode("succes_replay.png"),
				getNode("succes_replay_press.png"), this, "ccsRestart");
		CMSPrestart.setPosition(winW / 2 - 70, winH / 2 - 160);

		CCMenuItemSprite CMSPback = CCMenuItemSprite.item(getNode("succes_back.png"),
				getNode("succes_back_press.png"), this, "ccsBack");
		CMSPback.setPosition(winW / 2 + 70, winH / 2 - 160);

		CCMenu menu = CCMenu.menu(CMSPrestart, CMSPback);
		// With the menu at the origin, the item positions set above act as screen coordinates: the
		// buttons sit 70 left and right of centre and 160 below it.
		menu.setPosition(CGPoint.zero());
		addChild(menu);

	}

	public void ccsRestart(Object obj) {
		SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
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
