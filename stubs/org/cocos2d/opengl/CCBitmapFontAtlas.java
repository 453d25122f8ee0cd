// Stand-in for the cocos2d-android engine: a text label in a bitmap font (the text is kept, not drawn).
package org.cocos2d.opengl;

import org.cocos2d.nodes.CCNode;

public class CCBitmapFontAtlas extends CCNode {
	private CharSequence string;

	/**
	 * The font file is ignored and the content size stays zero, unlike cocos2d, which sizes the
	 * label to its text.
	 */
	public static CCBitmapFontAtlas bitmapFontAtlas(CharSequence string, String fntFile) {
		CCBitmapFontAtlas label = new CCBitmapFontAtlas();
		label.setAnchorPoint(0.5f, 0.5f);
		label.string = string;
		return label;
	}

	public void setString(CharSequence s) {
		string = s;
	}

	public String getString() {
		return string.toString();
	}
}
