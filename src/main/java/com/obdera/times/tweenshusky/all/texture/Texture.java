/*
 * Pairs an asset path, fixed at construction, with a public bitmap field. Sprite reads that field
 * on every draw, so a bitmap set later shows from the next frame.
 */
package com.obdera.times.tweenshusky.all.texture;

import android.graphics.Bitmap;

/**
 * An image in the assets: path names it, tex holds its bitmap once TextureManager has loaded it.
 */
public class Texture {
	public Bitmap tex;
	public final String path;

	public Texture(String assetPath) {
		path = assetPath;
	}
}
