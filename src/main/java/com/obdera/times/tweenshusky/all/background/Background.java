/*
 * Renderable subclass that draws only through Renderable's draw and does nothing on update.
 */
package com.obdera.times.tweenshusky.all.background;

import android.graphics.Canvas;

import com.obdera.times.tweenshusky.all.Renderable;

public class Background extends Renderable{

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	
	@Override
	public void update() {
		
	}

}
