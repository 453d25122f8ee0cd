/*
 * Composite background that passes update and draw to every part in turn, so later parts paint
 * over earlier ones.
 */
package com.obdera.times.tweenshusky.all.background;

import android.graphics.Canvas;

/**
 * Several backgrounds drawn as one, in array order.
 */
public class MultibleBackground extends Background {
	/**
	 * The array is kept as given, not copied, so changes the caller makes to it show here.
	 */
	private Background[] mBackgrounds;

	public MultibleBackground(Background[] backgrounds) {
		mBackgrounds = backgrounds;
	}

	@Override
	public void draw(Canvas canvas) {
		for (Background b : mBackgrounds) {
			b.draw(canvas);
		}
	}

	@Override
	public void update() {
		for (Background b : mBackgrounds) {
			b.update();
		}
	}
}
