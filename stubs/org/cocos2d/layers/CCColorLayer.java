// Stand-in for the cocos2d-android engine: a layer filled with one colour; it draws nothing and keeps
// only the colour's opacity.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	public static CCColorLayer node(ccColor4B color) {
		CCColorLayer layer = new CCColorLayer();
		layer.setOpacity(color.a);
		return layer;
	}
}
