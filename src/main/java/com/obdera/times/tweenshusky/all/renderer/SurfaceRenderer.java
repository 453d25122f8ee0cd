/*
 * Holds one background and a list of renderables that only grows, and paints them onto whatever
 * canvas draw is given. The same renderable added twice is updated and drawn twice each frame.
 */
package com.obdera.times.tweenshusky.all.renderer;

import java.util.ArrayList;

import android.graphics.Canvas;

import com.obdera.times.tweenshusky.all.Renderable;
import com.obdera.times.tweenshusky.all.background.Background;

/**
 * Draws one frame: the background first, then each renderable in the order it was added
 * (update, then draw), so later ones paint over earlier ones.
 */
public class SurfaceRenderer {
	private Background mBackground;
	private final ArrayList<Renderable> mRenderables = new ArrayList<Renderable>();

	public void addRenderable(Renderable renderable) {
		mRenderables.add(renderable);
	}

	public void setBackground(Background background) {
		mBackground = background;
	}

	public void draw(Canvas canvas) {
		// With no background set, nothing clears the canvas first, so the renderables paint over
		// what it already holds.
		if (mBackground != null) {
			mBackground.update();
			mBackground.draw(canvas);
		}
		for (Renderable r : mRenderables) {
			r.update();
			r.draw(canvas);
		}
	}
}
