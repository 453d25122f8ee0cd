/*
 * CCSprite subclass built through static factories. sprite() makes an empty sprite, and
 * sprite(frameName) takes the named frame from the shared CCSpriteFrameCache. sprite_assets passes
 * the name to CCSprite's string constructor.
 */
package com.obdera.game.memory.sprite;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class BasicSprites extends CCSprite{

	protected CCSpriteFrameCache cache;
	
	
	public static BasicSprites sprite() {
		return new BasicSprites();
	}

	public static BasicSprites sprite(String frameName) {
		return new BasicSprites(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame(frameName));
	}
	
	
	public static BasicSprites sprite_assets(String frameName) {
		return new BasicSprites(frameName);
	}
	
	protected BasicSprites(){}

	protected BasicSprites(CCSpriteFrame frame) {
		super(frame);
	}

	protected BasicSprites(String frame) {
		super(frame);
	}

}
