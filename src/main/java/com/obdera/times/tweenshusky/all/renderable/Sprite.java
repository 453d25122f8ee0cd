/*
 * Draws a texture's bitmap into a box at (mX, mY) sized by the bitmap times the scale factors, and
 * hit-tests against that same box, so what is drawn and what can be touched always match. Until
 * the bitmap is loaded, nothing is drawn and nothing is hit.
 */
package com.obdera.times.tweenshusky.all.renderable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.obdera.times.tweenshusky.all.Renderable;
import com.obdera.times.tweenshusky.all.texture.Texture;

/**
 * A texture drawn with its top left corner at (x, y), scaled by (sx, sy). Its box on screen is
 * also where it can be touched.
 */
public class Sprite extends Renderable {
	private Texture mTexture;
	private int mX, mY;
	private float mScaleX = 1.0f, mScaleY = 1.0f;

	public Sprite(Texture texture, int x, int y) {
		mTexture = texture;
		mX = x;
		mY = y;
	}

	public void scale(float sx, float sy) {
		mScaleX = sx;
		mScaleY = sy;
	}

	/**
	 * Rounds each scaled side, so a 33-pixel-wide bitmap at scale 1.5 gives 49.5, which becomes
	 * 50, and the right edge is mX + 50.
	 */
	private Rect box() {
		Bitmap b = mTexture.tex;
		if (b == null) {
			// This is an empty box. Rect.contains is false for an empty box, so no point lands on
			// a sprite whose texture has no bitmap.
			return new Rect(mX, mY, mX, mY);
		}
		return new Rect(mX, mY, mX + Math.round(b.getWidth() * mScaleX),
				mY + Math.round(b.getHeight() * mScaleY));
	}

	/** True if the point lies inside the sprite's scaled box. */
	public boolean pointOnSprite(int x, int y) {
		// The right and bottom edges are exclusive, so a box 150 wide at x 0 takes x from 0 to
		// 149.
		return box().contains(x, y);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mTexture.tex != null) {
			canvas.drawBitmap(mTexture.tex, null, box(), null);
		}
	}
}
