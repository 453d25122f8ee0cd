/*
 * Standalone mode screen: it marks MAINMENUSCENE current and adds an inner layer with animal, car
 * and fruit buttons over the background. A choice plays the press sound, stores 0, 1 or 2 in
 * Global.tag and opens a new GamingScene. Unlike StartLayer, it does not change Global.isNormal
 * and has no start-position logic.
 */
package com.obdera.game.memory.scene;

import com.obdera.game.memory.MemoryActivity;
import com.obdera.game.memory.layer.GameBasicLayer;
import com.obdera.game.memory.util.Global;
import com.obdera.game.memory.util.SoundManager;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

/**
 * 游戏模式选择界面
 * */
public class StartScene extends GameBasicScene {

	public StartScene() {
		MemoryActivity.currentScene = Global.MAINMENUSCENE;

		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("memory.plist");
		addChild(new MyStartLayer());
	}
	
	class MyStartLayer extends GameBasicLayer {

		CCMenuItemSprite CMSanimal, CMScar, CMSfruit;
		CCSprite bj;

		public MyStartLayer() {
			// The frames are registered again here, before the sprites below are looked up by
			// name.
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("memory.plist");
			initSprites();
			setIsTouchEnabled(true);

		}

		private void initSprites() {
			bj = getNode("gameBj.png", winW / 2, winH / 2);
			addChild(bj);

			CCSprite animalNNormal = getNode("animals.png");
			CCSprite animalPress = getNode("animals_press.png");
			// The callbacks are bound by method name, so ccsAnimal, ccsCar and ccsFruits must keep
			// these exact names.
			CMSanimal = CCMenuItemSprite.item(animalNNormal, animalPress, this, "ccsAnimal");
			CMScar = CCMenuItemSprite.item(getNode("cars.png"),
					getNode("cars_press.png"), this, "ccsCar");
			CMSfruit = CCMenuItemSprite.item(getNode("fruits.png"),
					getNode("fruits_press.png"), this, "ccsFruits");

			CCMenu menu = CCMenu.menu(CMSanimal, CMScar, CMSfruit);
			menu.alignItemsVertically();
			// The second alignment call decides the spacing, leaving 8 units between the items.
			menu.alignItemsVertically(8);
			menu.setPosition(winW / 2, winH / 2 - 30);
			addChild(menu);

			
		}

		public void ccsAnimal(Object obj) {
			SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
			// Tag 0 is animals, 1 cars and 2 fruits, the numbering WinLayer uses to pick which
			// level counter to compare.
			Global.tag = 0;
			Global.changeScene(new GamingScene(), 0);
		}

		public void ccsCar(Object obj) {
			SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
			Global.tag = 1;
			Global.changeScene(new GamingScene(), 0);
		}

		public void ccsFruits(Object obj) {
			SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
			Global.tag = 2;
			Global.changeScene(new GamingScene(), 0);
		}

	}
}
