// Stand-in for the cocos2d-android engine: a sprite frame, here a whole placeholder image.
package org.cocos2d.nodes;

import android.graphics.Bitmap;

public class CCSpriteFrame {
	final Bitmap bitmap;

	CCSpriteFrame(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
