/*
 * Sets up a 3x3 puzzle in onCreate and frees its bitmaps in onDestroy. State shared with
 * PuzzleView and other code goes through public statics, which outlive each activity, so onCreate
 * sets them again. One FrameLayout holds both the plain copy of the picture and the puzzle view.
 */
package com.obdera.times.tweenshusky.all.puzzle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdera.times.tweenshusky.all.ApplicationBitmap;

/**
 * The puzzle screen: the picture held by ApplicationBitmap, fitted to the screen and cut into 3x3
 * tiles by a PuzzleView. The whole picture lies under the puzzle and shows once it is solved.
 */
public class PuzzleActivity extends Activity {
	public static DisplayMetrics dm;
	public static Vibrator vibrator;
	public static boolean isSuccess = false;
	public static PuzzleView mJigsawView;
	/** 1 while a game is played, 0 once it is solved. */
	public static int m_IsPlay = 0;
	private PuzzleView puzzleView;
	private Bitmap source;
	private Bitmap picture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏设置
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// PuzzleView reads these statics, dm already while cutting the picture.
		dm = getResources().getDisplayMetrics();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Statics outlive the activity, so an earlier solved game must not count as solved here.
		isSuccess = false;

		source = ((ApplicationBitmap) getApplicationContext()).getmBitmap();
		// Fits the picture without cropping: a 1000x500 picture on a 720x1280 screen gives
		// min(0.72, 2.56) = 0.72, so 720x360.
		float scale = Math.min((float) dm.widthPixels / source.getWidth(), (float) dm.heightPixels / source.getHeight());
		picture = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
				Math.round(source.getHeight() * scale), true);

		ImageView whole = new ImageView(this);
		// MATRIX with no matrix set draws the bitmap unscaled from the top-left corner.
		whole.setScaleType(ImageView.ScaleType.MATRIX);
		whole.setImageBitmap(picture);

		puzzleView = new PuzzleView(this);
		puzzleView.setRowCol(3, 3);
		puzzleView.setBitamp(picture);
		puzzleView.setGameing(true);
		// Published before the view is shown, so code reaching it through the static finds this
		// game.
		mJigsawView = puzzleView;
		m_IsPlay = 1;

		FrameLayout frame = new FrameLayout(this);
		// Added first, so the puzzle view draws over it.
		frame.addView(whole, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		frame.addView(puzzleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(frame);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		puzzleView.recycleBitmap();
		// The source stays with ApplicationBitmap, which recycles it when it is replaced.
		if (picture != source) {
			// createScaledBitmap returns the source itself when the size is unchanged, which the
			// check above catches.
			picture.recycle();
		}
	}
}
