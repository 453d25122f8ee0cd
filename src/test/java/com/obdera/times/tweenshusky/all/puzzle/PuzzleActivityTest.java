/*
 * Drives the puzzle screen under Robolectric with native graphics, so views really draw into
 * bitmaps. setUp puts a 90x90 picture of nine single-colour squares into the application's bitmap
 * and only then builds PuzzleActivity. pieces() draws a view offscreen and reads each cell's
 * centre pixel back to a colour index, so the layout is checked from what is drawn. touch() and
 * drag() send MotionEvents at cell centres. The board and screen metrics are reached through
 * PuzzleActivity's static fields (dm, mJigsawView, isSuccess), not through the activity instance.
 */
package com.obdera.times.tweenshusky.all.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.times.tweenshusky.all.ApplicationBitmap;
import com.obdera.times.tweenshusky.all.R;
import com.obdera.times.tweenshusky.all.main.PopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {
	/**
	 * The index in this table is the piece number, so the colours must all differ and must match
	 * drawn pixels exactly, because pieces() compares them with ==.
	 */
	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
			Color.MAGENTA, Color.BLACK, Color.WHITE, Color.GRAY };
	private PuzzleActivity activity;
	private int tile;

	@Before
	public void setUp() {
		// A 3x3 picture with one colour per piece, so the drawn tiles tell which piece is where.
		Bitmap picture = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		Paint paint = new Paint();
		for (int k = 0; k < 9; k++) {
			paint.setColor(COLORS[k]);
			// Piece k fills column k % 3 and row k / 3; for example k = 5 gives the square from
			// (60,30) to (90,60), painted magenta.
			canvas.drawRect(k % 3 * 30, k / 3 * 30, k % 3 * 30 + 30, k / 3 * 30 + 30, paint);
		}
		((ApplicationBitmap) RuntimeEnvironment.getApplication()).setmBitmap(picture);
		activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
		// Side of one cell on screen, taken as a third of the smaller display side; for example
		// 320 by 470 gives 106 pixels. pieces() and touch() both aim at cell centres with it.
		tile = Math.min(PuzzleActivity.dm.widthPixels, PuzzleActivity.dm.heightPixels) / 3;
	}

	/** The piece shown in each cell, cells numbered left to right, top to bottom. */
	private int[] pieces(View view) {
		// The snapshot is as big as the display, so the board drawn from the top left fits in it.
		Bitmap shot = Bitmap.createBitmap(PuzzleActivity.dm.widthPixels, PuzzleActivity.dm.heightPixels,
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		int[] pieces = new int[9];
		for (int k = 0; k < 9; k++) {
			// Sampling the centre keeps away from tile edges; cell 4 with a tile of 106 is read at
			// (159,159).
			int color = shot.getPixel(k % 3 * tile + tile / 2, k / 3 * tile + tile / 2);
			// A pixel matching no colour, such as a blended one, stays -1, and the array
			// comparisons that use it then fail.
			pieces[k] = -1;
			for (int c = 0; c < 9; c++) {
				if (COLORS[c] == color) {
					pieces[k] = c;
				}
			}
		}
		return pieces;
	}

	private void touch(int action, int cell) {
		// Both the down time and the event time are 0, and the point is the centre of the given
		// cell.
		MotionEvent event = MotionEvent.obtain(0, 0, action, cell % 3 * tile + tile / 2, cell / 3 * tile + tile / 2, 0);
		// Goes straight to the board view, not through the activity's window.
		PuzzleActivity.mJigsawView.dispatchTouchEvent(event);
		// The event goes back to the pool and must not be used after this.
		event.recycle();
	}

	private void drag(int from, int to) {
		touch(MotionEvent.ACTION_DOWN, from);
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
	}

	@Test
	public void dragsSwapTilesAndCountOnlyNeighbourSteps() {
		PuzzleView view = PuzzleActivity.mJigsawView;
		int[] before = pieces(view);
		// Cells 0 and 1 are neighbours: their pieces swap and the step counter reaches 1.
		drag(0, 1);
		int[] after = pieces(view);
		assertEquals(before[1], after[0]);
		assertEquals(before[0], after[1]);
		assertEquals(1, view.getStep());

		// A tap with no move in between must leave the layout as it was.
		touch(MotionEvent.ACTION_DOWN, 4);
		touch(MotionEvent.ACTION_UP, 4);
		assertArrayEquals(after, pieces(view));

		// Cells 0 and 8 are not neighbours: the piece from cell 8 still lands in cell 0, but the
		// step counter stays at 1.
		drag(0, 8);
		assertEquals(after[8], pieces(view)[0]);
		assertEquals(1, view.getStep());

		int[] dragged = pieces(view);
		touch(MotionEvent.ACTION_DOWN, 2);
		touch(MotionEvent.ACTION_MOVE, 5);
		// A cancelled drag must put every piece back where it was.
		touch(MotionEvent.ACTION_CANCEL, 5);
		assertArrayEquals(dragged, pieces(view));
	}

	@Test
	public void solvingShowsSuccessDialogAndLeavesWholePicture() {
		int[] p = pieces(PuzzleActivity.mJigsawView);
		// Selection sort: for each cell, scan forward to the cell holding the matching piece and
		// drag it in, at most 8 drags. The scan always finds it only if pieces() read back all
		// nine distinct pieces; otherwise it runs past the array's end.
		for (int target = 0; target < 9; target++) {
			int from = target;
			while (p[from] != target) {
				from++;
			}
			if (from != target) {
				drag(from, target);
				// The swap is mirrored in p rather than read from the screen again, since the
				// board is hidden once the puzzle is solved.
				p[from] = p[target];
				p[target] = target;
			}
		}
		assertTrue(PuzzleActivity.isSuccess);
		assertEquals(View.GONE, PuzzleActivity.mJigsawView.getVisibility());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Reads the whole content view after the board is gone; cells 0 to 8 in order mean the
		// picture is shown whole.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 }, pieces(activity.findViewById(android.R.id.content)));
	}

	@Test
	public void photoScreenPuzzleButtonOpensPuzzleWithPhoto() throws Exception {
		String path = "animation/idle1/idle1_000.jpg";
		PopActivity pop = Robolectric.buildActivity(PopActivity.class, new Intent().putExtra("bmpValue", path))
				.setup().get();
		// Clicking saveto must start PuzzleActivity.
		pop.findViewById(R.id.saveto).performClick();
		Intent next = shadowOf(pop).getNextStartedActivity();
		assertEquals(PuzzleActivity.class.getName(), next.getComponent().getClassName());
		Bitmap photo = BitmapFactory.decodeStream(pop.getAssets().open(path));
		// The photo reaches the puzzle through the application object, not through the intent, so
		// that is where it is compared.
		assertTrue(photo.sameAs(((ApplicationBitmap) pop.getApplication()).getmBitmap()));
		// Builds the puzzle from the intent that was started, to check that it opens ready to
		// play.
		Robolectric.buildActivity(PuzzleActivity.class, next).setup();
		assertTrue(PuzzleActivity.mJigsawView.isGameing());
	}
}
