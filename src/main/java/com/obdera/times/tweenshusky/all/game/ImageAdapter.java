/*
 * Builds the reflected bitmaps once into a static map, then serves them by position to a Gallery.
 * createReflectedImages must run before the gallery asks for views, because getView only looks up
 * the map by the position as a string. Each view is sized to half the screen width. The map
 * outlives the adapter, and its bitmaps are not recycled here.
 */
package com.obdera.times.tweenshusky.all.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Gallery adapter: each picture with its mirrored reflection below it.
 */
public class ImageAdapter extends BaseAdapter {
	/** Reflected pictures keyed by position ("0", "1", ...). GameActivity recycles them. */
	public static HashMap<String, Bitmap> bitmapWithReflection_map = new HashMap<String, Bitmap>();
	private static final int REFLECTION_GAP = 4;
	private Context mContext;
	private Integer[] mImageIds;

	public ImageAdapter(Context c, Integer[] images) {
		mContext = c;
		mImageIds = images;
	}

	/** Builds the picture, a gap and the flipped lower half fading out, for every image. */
	public void createReflectedImages() {
		for (int i = 0; i < mImageIds.length; i++) {
			// Decoded at full size; each image is held briefly together with its parts.
			Bitmap original = BitmapFactory.decodeResource(mContext.getResources(), mImageIds[i]);
			int width = original.getWidth();
			int height = original.getHeight();
			Matrix matrix = new Matrix();
			// A y scale of -1 turns the lower half upside down.
			matrix.preScale(1, -1);
			// Example: a 200x300 picture gives a 200x150 reflection of rows 150 to 299.
			Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, matrix, false);
			// For that picture the result is 300 + 150 + 4 = 454 rows: the picture, a 4-row gap,
			// then the reflection.
			Bitmap withReflection = Bitmap.createBitmap(width, height + height / 2 + REFLECTION_GAP,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(withReflection);
			canvas.drawBitmap(original, 0, 0, null);
			canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);
			Paint paint = new Paint();
			// The gradient runs from the picture's bottom edge to the bottom of the bitmap, so its
			// alpha changes across the gap and the reflection.
			paint.setShader(new LinearGradient(0, height, 0, withReflection.getHeight(), 0x70ffffff, 0x00ffffff,
					Shader.TileMode.CLAMP));
			// DST_IN keeps what is already drawn only to the extent of the gradient's alpha and
			// ignores the gradient's colour.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, withReflection.getHeight(), paint);
			// Both have already been drawn into withReflection, so their own pixels are no longer
			// needed.
			reflection.recycle();
			original.recycle();
			// The key is the index as a string, matching the lookup in getView; an earlier entry
			// under the same key is replaced.
			bitmapWithReflection_map.put(Integer.toString(i), withReflection);
		}
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is only its position; the picture itself is reached through the map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		// Without createReflectedImages run first there is no entry, and the view shows no
		// picture.
		imageView.setImageBitmap(bitmapWithReflection_map.get(Integer.toString(position)));
		int size = mContext.getResources().getDisplayMetrics().widthPixels / 2;
		// Example: a screen 720 pixels wide gives 360x540 views, which FIT_CENTER fills without
		// distortion.
		imageView.setLayoutParams(new GalleryFlow.LayoutParams(size, size * 3 / 2));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}
}
