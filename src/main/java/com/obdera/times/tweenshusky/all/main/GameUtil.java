/*
 * Static values read by the husky screen code; MainActivity.onCreate writes the scales, and they
 * stay 1.0 until it does.
 */
package com.obdera.times.tweenshusky.all.main;

/**
 * Sizes shared by the husky screen. The button layout is written for a 720x1280 screen, and
 * MainActivity sets the scales of the real screen against it.
 */
public class GameUtil {
	/**
	 * Example: a 1080x1920 screen gives 1.5 on both axes.
	 */
	public static float bitmpScaleX = 1.0f;
	public static float bitmpScaleY = 1.0f;
	/** Extra size of the buttons, on top of bitmpScaleX. */
	public static float scale_float = 1.0f;
}
