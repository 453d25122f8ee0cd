/*
 * Maps a screen touch to a body-region code by scaling it to a 320 by 480 reference layout and
 * testing fixed rectangles.
 */
package com.obdera.times.tweenshusky.all.main;

import android.util.DisplayMetrics;

import com.obdera.times.tweenshusky.all.Renderable;

public class PointingStick extends Renderable {
	private DisplayMetrics mDisplay;
	public static final int E_HEAD = 1;
	public static final int E_BELLY = 2;
	public static final int E_FOOT = 3;
	public static final int E_FOOT2 = 4;
	public static final int E_HEAD2 = 5;
	
	public PointingStick(DisplayMetrics dm){
		mDisplay = dm;
	}
	
	/**
	 * Bounds are exclusive, and a touch outside every rectangle returns 0. Example: on a 640x960
	 * display, touch (200, 500) scales to (100, 250), which lies in the first box and gives
	 * E_HEAD2.
	 */
	public int touchLocale(int x, int y){
		float px = (float)320/mDisplay.widthPixels*x;
		float py = (float)480/mDisplay.heightPixels*y;
		if(px > 70 && py > 195 && px < 150 && py < 300){
			return E_HEAD2;
		}else if(px > 180 && py > 195 && px < 260 && py < 300){
			return E_HEAD;
		}else if((px > 80 && py > 301 && px < 140 && py < 335) || (px > 185 && py > 301 && px < 255 && py < 335)){
			return E_BELLY;
		}else if(px > 122 && py > 336 && px < 160 && py < 370){
			return E_FOOT;
		}else if(px > 175 && py > 335 && px < 210 && py < 370){
			return E_FOOT2;
		}
		return 0;
		
	}
}
