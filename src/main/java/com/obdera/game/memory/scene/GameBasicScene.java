/*
 * Base scene that hands subclasses the shared sprite frame cache as a field.
 */
package com.obdera.game.memory.scene;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class GameBasicScene extends CCScene {
	protected CCSpriteFrameCache cache=CCSpriteFrameCache.sharedSpriteFrameCache();

}
