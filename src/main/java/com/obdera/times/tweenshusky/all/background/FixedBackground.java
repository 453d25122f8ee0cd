/*
 * Renderable background that runs the parent draw, then stretches one texture bitmap over the
 * whole screen. The null source rectangle takes the full bitmap, and its aspect ratio is not kept.
 */
package com.obdera.times.tweenshusky.all.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.obdera.times.tweenshusky.all.texture.Texture;

public class FixedBackground extends Background{

	private Bitmap mBackground;//背景图片
	private DisplayMetrics mDisplay;//屏幕大小信息
	
	/**	
	 * @param tex 背景材质
	 * @param dismetric 屏幕大小信息
	 */
	public FixedBackground(Texture tex, DisplayMetrics dismetric) {
		mBackground = tex.tex;
		mDisplay = dismetric;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		//缩放图片以适应屏幕
		canvas.drawBitmap(mBackground,null,new Rect(0,0, mDisplay.widthPixels, mDisplay.heightPixels),null);
	}

}
