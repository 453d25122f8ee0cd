/*
 * Keeps an insertion-ordered list of textures that TextureManager.load reads directly through
 * package access.
 */
package com.obdera.times.tweenshusky.all.texture;

import java.util.ArrayList;

/**
 * The textures to load together with TextureManager.load.
 */
public class TextureAtlas {
	final ArrayList<Texture> textures = new ArrayList<Texture>();

	public void addTexture(Texture texture) {
		textures.add(texture);
	}
}
