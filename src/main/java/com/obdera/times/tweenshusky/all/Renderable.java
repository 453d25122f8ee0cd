/*
 * FileAnimation overrides both of these empty hooks; a subclass may override just the one it
 * needs.
 */
package com.obdera.times.tweenshusky.all;

import android.graphics.Canvas;

/**
 * Anything the renderer draws each frame: update() advances it, draw(Canvas) paints it.
 * Both do nothing here.
 */
public class Renderable {

	public void draw(Canvas canvas) {
	}

	public void update() {
	}
}
