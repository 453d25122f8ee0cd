/*
 * Gallery whose children get a 3D camera transform on each pass. getChildStaticTransformation
 * measures how far a child's centre lies from the gallery's centre, in child widths, capped at
 * one. It then turns the child and pushes it back in proportion to that distance.
 */
package com.obdera.times.tweenshusky.all.game;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery in cover-flow style: items beside the centre turn away and recede.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {
	private static final int MAX_ROTATION = 60;
	private static final int MAX_DEPTH = 120;
	private final Camera mCamera = new Camera();

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this the Gallery never calls getChildStaticTransformation.
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Middle of the area inside the padding: a width of 720 with 20 of padding on each side
		// gives 340 + 20 = 360.
		int centre = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCentre = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		// Cleared first, so no transform from an earlier pass is left over.
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// A zero width, before layout, would divide by zero below.
		if (childWidth == 0) {
			return false;
		}
		// Example: centre 360, child centre 600 and width 240 give -1, so a turn of -60 degrees
		// and a depth of 120. Half a width off gives -30 degrees and 60; children farther out are
		// capped at ±1.
		float offset = Math.max(-1f, Math.min(1f, (float) (centre - childCentre) / childWidth));
		mCamera.save();
		mCamera.translate(0, 0, MAX_DEPTH * Math.abs(offset));
		mCamera.rotateY(MAX_ROTATION * offset);
		Matrix matrix = t.getMatrix();
		mCamera.getMatrix(matrix);
		// The camera turns about the origin, so moving the child's centre to the origin first and
		// back afterwards makes it turn about its own centre.
		matrix.preTranslate(-childWidth / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(childWidth / 2f, child.getHeight() / 2f);
		// Pairs with save(), so the shared camera starts fresh for the next child.
		mCamera.restore();
		return true;
	}
}
