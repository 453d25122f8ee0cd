/*
 * BasicSprites subclass that adds a boolean flag, isTure, which starts false and has a getter and
 * setter. sprites builds a sprite from a cached frame name; sprites_assets passes the name to the
 * string constructor.
 */
package com.obdera.game.memory.sprite;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class CellSprite extends BasicSprites{
	
	private boolean isTure=false;

	public CellSprite(String frame) {
		super(frame);
	}
	
	public CellSprite(CCSpriteFrame frame) {
		super(frame);
	}
	
	
	public static CellSprite sprites(String frame) {
		return new CellSprite(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame(frame));
	}
	
	public static CellSprite sprites_assets(String frame) {
		return new CellSprite(frame);
	}
	

	
	public boolean isTure() {
		return isTure;
	}
	
	public void setTure(boolean isTure) {
		this.isTure = isTure;
	}
	
	
}
