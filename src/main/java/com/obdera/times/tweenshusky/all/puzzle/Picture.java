/*
 * A field holder without methods; puzzle code in this package sets and reads its fields directly.
 */
package com.obdera.times.tweenshusky.all.puzzle;

import android.graphics.Bitmap;

/**
 * One cell of the puzzle: the piece it shows (bitamp, value) or, in the solved layout, the piece
 * it expects (oValue).
 */
public class Picture {
	Bitmap bitamp;
	int value;
	int oValue;
}
