/*
 * Base layer that reads the window size once and builds sprites from frames already loaded into
 * the shared sprite frame cache.
 */
package com.obdera.game.memory.layer;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

/**
 * Base of the game's layers: the screen size and sprites made from named frames.
 */
public class GameBasicLayer extends CCLayer {
	/**
	 * Captured once at construction from the shared director, so a later change of window size is
	 * not seen by this layer.
	 */
	protected float winW = CCDirector.sharedDirector().winSize().width;
	protected float winH = CCDirector.sharedDirector().winSize().height;

	/**
	 * Each call makes a new sprite, and the frame is expected in the cache under this name
	 * beforehand.
	 */
	public CCSprite getNode(String name) {
		return new CCSprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name));
	}

	public CCSprite getNode(String name, float x, float y) {
		CCSprite sprite = getNode(name);
		sprite.setPosition(x, y);
		return sprite;
	}
}
