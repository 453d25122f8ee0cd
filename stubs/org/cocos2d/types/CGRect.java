// Stand-in for the cocos2d-android engine: a rectangle (origin bottom-left).
package org.cocos2d.types;

public class CGRect {
	public final CGPoint origin;
	public final CGSize size;

	public CGRect(float x, float y, float w, float h) {
		origin = CGPoint.ccp(x, y);
		size = CGSize.make(w, h);
	}

	public boolean contains(CGPoint p) {
		return p.x >= origin.x && p.y >= origin.y && p.x <= origin.x + size.width && p.y <= origin.y + size.height;
	}
}
