/*
 * Mode picker layer: over the same background and header sprites it shows animal, car and fruit
 * buttons. Each button plays the press sound, clears Global.isNormal, stores a mode number in
 * Global.tag and opens a new GamingScene. Its starting position follows Global.isFreeStart, which
 * is read once in the constructor.
 */
package com.obdera.game.memory.layer;

import com.obdera.game.memory.MemoryActivity;
import com.obdera.game.memory.scene.GamingScene;
import com.obdera.game.memory.util.Global;
import com.obdera.game.memory.util.SoundManager;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class StartLayer extends GameBasicLayer {

	CCMenuItemSprite CMSanimal, CMScar, CMSfruit;
	CCSprite bj;

	public StartLayer() {
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("memory.plist");
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("bj.plist");
		setAnchorPoint(0, 0);
		// With isFreeStart set, the layer is on screen and marks DOWNSCENE as current; otherwise
		// it starts one window height up, out of view.
		if (true == Global.isFreeStart) {
			setPosition(0, 0);
			MemoryActivity.currentScene = Global.DOWNSCENE;
		} else {
			setPosition(0, winH);
		}
		initSprites();
		setIsTouchEnabled(true);

	}

	private void initSprites() {
		bj = getNode("gameBj.png", winW / 2, winH / 2);
		addChild(bj);
		CCSprite worm = getNode("worm.png");
		CCSprite head = getNode("scores_head.png");
		// The offsets scale with the background height: for 800, the worm lands 208 above centre
		// and the head 304.
		worm.setPosition(winW / 2, winH / 2 + bj.getContentSize().height * 0.26f);
		addChild(worm);

		head.setPosition(winW / 2, winH / 2 + bj.getContentSize().height * 0.38f);
		addChild(head);

		CCSprite animalNNormal = getNode("animals.png");
		CCSprite animalPress = getNode("animals_press.png");
		// The callbacks are bound by method name, so these strings must keep matching the handler
		// names below.
		CMSanimal = CCMenuItemSprite.item(animalNNormal, animalPress, this, "ccsAnimal");
		CMScar = CCMenuItemSprite.item(getNode("cars.png"), getNode("cars_press.png"), this,
				"ccsCar");
		CMSfruit = CCMenuItemSprite.item(getNode("fruits.png"), getNode("fruits_press.png"), this,
				"ccsFruits");

		CCMenu menu = CCMenu.menu(CMSanimal, CMScar, CMSfruit);
		menu.alignItemsVertically();
		// This later call sets the spacing, leaving 8 units between the items.
		menu.alignItemsVertically(8);
		menu.setPosition(winW / 2, winH / 2 - 30);
		addChild(menu);


	}

	public void ccsAnimal(Object obj) {
		SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
		Global.isNormal = false;
		// Tag 0 is animals, 1 cars and 2 fruits, the same numbering the win screen checks.
		Global.tag = 0;
		Global.changeScene(new GamingScene(), 0);
	}

	public void ccsCar(Object obj) {
		SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
		Global.isNormal = false;
		Global.tag = 1;
		Global.changeScene(new GamingScene(), 0);
	}

	public void ccsFruits(Object obj) {
		SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
		Global.isNormal = false;
		Global.tag = 2;
		Global.changeScene(new GamingScene(), 0);
	}


}
