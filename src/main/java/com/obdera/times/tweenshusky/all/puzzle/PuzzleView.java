/*
 * Shows an image cut into a grid of tiles in shuffled order and lets the user drag one tile onto
 * another to swap them until the picture is whole. setBitamp drives setup: init builds the solved
 * layout, randomGenerated deals a random permutation into the current layout, and cutBitmap slices
 * the image and gives each cell the slice its value names. Touch events record the pressed cell
 * and mark a drag, so draw floats that tile under the finger through drawScene. On lift the tile
 * is restored and, while a game runs, swapped with the cell under the last move point, after which
 * isGameOver compares layouts. In both grids the first index runs horizontally, so row counts
 * tiles across and col counts tiles down.
 */
package com.obdera.times.tweenshusky.all.puzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.times.tweenshusky.all.R;

import java.util.Vector;

public class PuzzleView extends View {
	private Context mContext;
	private Bitmap mBitmap;
	/**
	 * Slices of the image in solved order, indexed by piece number: piece k comes from horizontal
	 * slot k % row and vertical slot k / row. Cells of pictrueArray hold references into this
	 * array, so recycling it also affects their bitmaps.
	 */
	private Bitmap[] oBitamp;
	private Paint mPaint;
	/**
	 * Stays false until cutBitmap has run, so touches before setBitamp are ignored and reported as
	 * unhandled.
	 */
	private boolean canTouchTag;
	private int cutBitmapWidht;// 切后的图片的宽
	private int cutBitmapHeight;
	private int maxRectW;// 能拖动的最大宽
	private int maxRectH;// 能拖动的最大高
	private int offsetW;
	private int offsetH;
	/**
	 * Solved layout: each cell's oValue is the piece number that belongs there, row*y + x for cell
	 * [x][y].
	 */
	private Picture[][] oPictrueArray = null;
	/**
	 * Current layout: value is the piece shown in the cell and bitamp is what draw paints there.
	 * Values stay a permutation of 0..row*col-1 because they only change by swapping.
	 */
	private Picture[][] pictrueArray = null;
	/**
	 * Tiles across (first array index) and down; both must be set before setBitamp, since init
	 * sizes the arrays from them.
	 */
	private int row = 2;
	private int col = 2;
	/**
	 * 取得的屏幕的宽高
	 */
	private int dmWidth = 0;
	private int dmHeight = 0;
	private PointF downPoint = new PointF(); // 按下去的坐标
	private PointF currPoint = new PointF(); // 移动到的坐标

	private boolean isMoving = false; // 标识是否移动
	/**
	 * Only the value 2 makes draw call drawScene; nothing sets it back to 0.
	 */
	private int isMovingTo = 0; // 0初始,1抬起后,2移动中
	private int step = 0;// 移动的次数
	private boolean isGameing = false;// 游戏是否开始
	boolean isSuccess = false;
	/**
	 * Latest touch position, used by drawScene to place the floating tile.
	 */
	private float x;
	private float y;
	/**
	 * Despite the names, downRow comes from x and downCol from y, and pictrueArray is indexed
	 * [downRow][downCol].
	 */
	int downCol;// 按下的列
	int downRow;// 按下的行
	Vibrator vibrator;
	Bitmap dstbmp;
	public PuzzleView(Context context) {
		super(context);
		mContext = context;
		mPaint = new Paint();
		// draw and cutBitmap later overwrite these with the sizes from PuzzleActivity.dm.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		dmWidth = dm.widthPixels;
		dmHeight = dm.heightPixels;
	}

	/**
	 * Unlike the one-argument constructor, this leaves mPaint null until setBitamp, so draw paints
	 * no grid before then.
	 */
	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public PuzzleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Starts a new game: rebuilds both layouts, reshuffles and reslices the image with the current
	 * row and col.
	 */
	public void setBitamp(Bitmap bitmap) {
		mBitmap = bitmap;
		if (mPaint == null) {
			mPaint = new Paint();
		}
		init();
	}

	/**
	 * Frees every slice from the previous cut and nulls its slot; null or already recycled entries
	 * are skipped, so a second call does nothing.
	 */
	public void recycleBitmap() {
		if (oBitamp != null) {
			for (int i = 0; i < oBitamp.length; i++) {
				if (null != oBitamp[i] && !oBitamp[i].isRecycled()) {
					oBitamp[i].recycle();
					oBitamp[i] = null;
				}
			}
		}
	}

	/**
	 * Takes effect only at the next setBitamp; arrays and slices built earlier keep their old
	 * size.
	 */
	public void setRowCol(int row, int col) {
		this.row = row;
		this.col = col;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Paints the screen area grey first so a cell blanked during a drag shows the background.
		DisplayMetrics dm = PuzzleActivity.dm;
		dmWidth = dm.widthPixels;
		dmHeight = dm.heightPixels;
		if (null != mPaint) {
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.rgb(71, 76, 72));
			canvas.drawRect(0, 0, dmWidth, dmHeight, mPaint);
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < col; j++) {
					if (pictrueArray[i][j].bitamp != null) {
						// Cell [i][j] sits at x = offsetW*i, y = offsetH*j; with 300x200 tiles,
						// cell [2][1] is drawn at (600, 200).
						canvas.drawBitmap(pictrueArray[i][j].bitamp, offsetW * i, offsetH * j, mPaint);
					}
				}
			}
			// Drawn last so the dragged tile floats above the grid.
			if (isMovingTo == 2) {
				drawScene(canvas);
			}
		}
	}
	/** 画移动的场景**/
	private void drawScene(Canvas canvas) {
		// Each branch handles cell [downRow][downCol] for indices 0 to 3, so only grids up to four
		// by four get a floating tile. The slice is drawn a third of a tile up and left of the
		// finger (300 wide, x 500: drawn from 400), and the cell's bitmap becomes a transparent
		// one until ACTION_UP restores it.
		if(downCol==0&&(downRow==0)&&downCol<col&&downRow<row){//col=0行0
			canvas.drawBitmap(oBitamp[pictrueArray[0][0].value], x - offsetW/3,
					y - offsetH/3, mPaint);
			pictrueArray[0][0].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else
		if(downCol==0&&(downRow==1)&&downCol<col&&downRow<row){//col=0行1
			canvas.drawBitmap(oBitamp[pictrueArray[1][0].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[1][0].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else
		if(downCol==0&&(downRow==2)&&downCol<col&&downRow<row){//col=0行2
			canvas.drawBitmap(oBitamp[pictrueArray[2][0].value], x - offsetW/3,
					y - offsetH/3, mPaint);
			pictrueArray[2][0].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else

		if(downCol==1&&(downRow==0)&&downCol<col&&downRow<row){//col=1行0
			canvas.drawBitmap(oBitamp[pictrueArray[0][1].value] , x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[0][1].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else
		if(downCol==1&&(downRow==1)&&downCol<col&&downRow<row){//col=1行1
			canvas.drawBitmap(oBitamp[pictrueArray[1][1].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[1][1].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else
		if(downCol==1&&(downRow==2)&&downCol<col&&downRow<row){//col=1行2
			canvas.drawBitmap(oBitamp[pictrueArray[2][1].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[2][1].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else

		if(downCol==2&&(downRow==0)&&downCol<col&&downRow<row){//col=2行0
			canvas.drawBitmap(oBitamp[pictrueArray[0][2].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[0][2].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else
		if(downCol==2&&(downRow==1)&&downCol<col&&downRow<row){//col=2行1
			canvas.drawBitmap(oBitamp[pictrueArray[1][2].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[1][2].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else
		if(downCol==2&&(downRow==2)&&downCol<col&&downRow<row){//col=2行2
			canvas.drawBitmap(oBitamp[pictrueArray[2][2].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[2][2].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else

		if(downCol==3&&(downRow==0)&&downCol<col&&downRow<row){//col=3行0
			canvas.drawBitmap(oBitamp[pictrueArray[0][3].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[0][3].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else
		if(downCol==3&&(downRow==1)&&downCol<col&&downRow<row){//col=3行1
			canvas.drawBitmap(oBitamp[pictrueArray[1][3].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[1][3].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else
		if(downCol==3&&(downRow==2)&&downCol<col&&downRow<row){//col=3行2
			canvas.drawBitmap(oBitamp[pictrueArray[2][3].value] , x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[2][3].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else

		if(downCol==0&&(downRow==3)&&downCol<col&&downRow<row){//col=0行3
			canvas.drawBitmap(oBitamp[pictrueArray[3][0].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[3][0].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else
		if(downCol==1&&(downRow==3)&&downCol<col&&downRow<row){//col=1行3
			canvas.drawBitmap(oBitamp[pictrueArray[3][1].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[3][1].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else
		if(downCol==2&&(downRow==3)&&downCol<col&&downRow<row){//col=2行3
			canvas.drawBitmap(oBitamp[pictrueArray[3][2].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[3][2].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}else
		if(downCol==3&&(downRow==3)&&downCol<col&&downRow<row){//col=3行3
			canvas.drawBitmap(oBitamp[pictrueArray[3][3].value], x - offsetW/3, y - offsetH/3, mPaint);
			pictrueArray[3][3].bitamp=Bitmap.createBitmap(offsetW,offsetH, Bitmap.Config.ARGB_8888);
		}
	}

	private void init() {
		// Rebuilt on every call so a changed row or col takes effect.
		oPictrueArray = new Picture[row][col];
		pictrueArray = new Picture[row][col];
		
		for (int i = 0; i < col; i++) {
			for (int j = 0; j < row; j++) {
				Picture oPicture = new Picture();
				// With row 2, cell [1][1] expects piece 3, the slice cut from the second slot
				// across and the second down.
				oPicture.oValue =row* i + j;
				oPictrueArray[j][i]=oPicture;
			}
		}
		isMoving = false;
		randomGenerated(row * col);
	}

	/**
	 * 生成随机数
	 * 
	 * @param size
	 */
	private void randomGenerated(int size) {
		// Rejection sampling: each draw repeats until it hits a number not yet taken, so num ends
		// as a permutation of 0..size-1. For size 4, draws 2, 2 (rejected), 0, 3, 1 give [2, 0, 3,
		// 1].
		Vector<Integer> vec = new Vector<Integer>();
		int[] num = new int[size];
		for (int i = 0; i < size; i++) {
			int radom = (int) (Math.random() * size);
			while (vec.contains(radom)) {
				radom = (int) (Math.random() * size);
			}
			vec.add(radom);
			num[i] = radom;
		}
		for (int i = 0; i < col; i++) {
			for (int j = 0; j < row; j++) {
				Picture picture = new Picture();
				// Same numbering as init: with row 2, [2, 0, 3, 1] puts 2 at [0][0], 0 at [1][0],
				// 3 at [0][1] and 1 at [1][1].
				picture.value = num[row * i + j];
				pictrueArray[j][i] = picture;
				System.out.println(pictrueArray[j][i].value);
			}
		}
		// Slicing runs last because it reads each cell's value to hand it the matching slice.
		cutBitmap(mBitmap);
	}

	/**
	 * 把图片分割
	 */
	private void cutBitmap(Bitmap bitmap) {
		DisplayMetrics dm = PuzzleActivity.dm;
		dmWidth = dm.widthPixels;
		dmHeight = dm.heightPixels;
		// Integer division drops leftover pixels: a 1000x750 image at 3x3 gives 333x250 tiles and
		// the last pixel column is never shown.
		cutBitmapWidht = bitmap.getWidth() / row;
		cutBitmapHeight = bitmap.getHeight() / col;
		offsetW = cutBitmapWidht;
		offsetH = cutBitmapHeight;
		// The old pictrueArray was already replaced in init, so no current cell points at the
		// slices freed here.
		recycleBitmap();
		oBitamp = new Bitmap[row * col];
		int i = 0;
		int j = 0;
		for (i = 0; i < col; i++) {
			for (j = 0; j < row; j++) {
				// Slot x=j, y=i becomes piece i*row + j, the number oValue expects at that cell.
				oBitamp[i * row + j] = Bitmap.createBitmap(bitmap, j * cutBitmapWidht, i * cutBitmapHeight, cutBitmapWidht,
						cutBitmapHeight);
			}
		}
		for (i = 0; i < col; i++) {
			for (j = 0; j < row; j++) {
				pictrueArray[j][i].bitamp = oBitamp[pictrueArray[j][i].value];
			}
		}
		// Grid extent in pixels, used by onTouchEvent to spot touches beyond the tiles; 999x750
		// for the example above.
		maxRectW =row *offsetW;
		maxRectH =col* offsetH;
		canTouchTag = true;
	}

	/**
	 * 交换图片位置
	 * 
	 * @param pic1
	 * @param pic2
	 */
	private void swapPictrue(Picture pic1, Picture pic2) {
		// Swaps both piece number and bitmap so a cell's drawn tile matches its value.
		int tempValue = pic1.value;
		pic1.value = pic2.value;
		pic2.value = tempValue;
		Bitmap tempBitmap = pic1.bitamp;
		pic1.bitamp = pic2.bitamp;
		pic2.bitamp = tempBitmap;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (canTouchTag) {
			// Runs on every event, not only on lift, so a click listener on this view fires for
			// moves too.
			performClick();
			x = event.getX();
			y = event.getY();
			// Clears drag state for a touch past the grid; on ACTION_UP isMoving stays false, so
			// lifting outside the tiles swaps nothing. On ACTION_MOVE the flags are set again
			// right after.
			if (x > maxRectW || y > maxRectH) {
				reset();
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The int cast applies to the coordinate before dividing, so x 650.7 with 300-wide
				// tiles gives 650 / 300 = 2.
				downPoint.set(x, y);
				//按下的图片行数
				downRow = (int) downPoint.x / offsetW;
				//按下的图片列数
				downCol = (int) downPoint.y / offsetH;
				isMoving = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only the last move position is kept; swap uses it, not the lift position, as the
				// drop target.
				currPoint.set(x, y);
				isMoving = true;
				isMovingTo = 2;
				postInvalidate();
				break;

			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag ends like a lift, but swaps nothing.
				isMoving = false;
			case MotionEvent.ACTION_UP:
				// Mirrors drawScene: puts the real slice back into the pressed cell before any
				// swap moves it.
				if(downCol==0&&(downRow==0)&&downCol<col&&downRow<row){//col=0行0
					pictrueArray[0][0].bitamp=oBitamp[pictrueArray[0][0].value];
				}else 
				if(downCol==0&&(downRow==1)&&downCol<col&&downRow<row){//col=0行1
					pictrueArray[1][0].bitamp=oBitamp[pictrueArray[1][0].value];
				}else 
				if(downCol==0&&(downRow==2)&&downCol<col&&downRow<row){//col=0行2
					pictrueArray[2][0].bitamp=oBitamp[pictrueArray[2][0].value];
				}else 
				
				if(downCol==1&&(downRow==0)&&downCol<col&&downRow<row){//col=1行0
					pictrueArray[0][1].bitamp=oBitamp[pictrueArray[0][1].value];
				}else 
				if(downCol==1&&(downRow==1)&&downCol<col&&downRow<row){//col=1行1
					pictrueArray[1][1].bitamp=oBitamp[pictrueArray[1][1].value];
				}else 
				if(downCol==1&&(downRow==2)&&downCol<col&&downRow<row){//col=1行2
					pictrueArray[2][1].bitamp=oBitamp[pictrueArray[2][1].value];
				}else
				
				if(downCol==2&&(downRow==0)&&downCol<col&&downRow<row){//col=2行0
					pictrueArray[0][2].bitamp=oBitamp[pictrueArray[0][2].value];
				}else 
				if(downCol==2&&(downRow==1)&&downCol<col&&downRow<row){//col=2行1
					pictrueArray[1][2].bitamp=oBitamp[pictrueArray[1][2].value];
				}else 
				if(downCol==2&&(downRow==2)&&downCol<col&&downRow<row){//col=2行2
					pictrueArray[2][2].bitamp=oBitamp[pictrueArray[2][2].value];
				}else
				
				if(downCol==3&&(downRow==0)&&downCol<col&&downRow<row){//col=3行0
					pictrueArray[0][3].bitamp=oBitamp[pictrueArray[0][3].value];
				}else 
				if(downCol==3&&(downRow==1)&&downCol<col&&downRow<row){//col=3行1
					pictrueArray[1][3].bitamp=oBitamp[pictrueArray[1][3].value];
				}else 
				if(downCol==3&&(downRow==2)&&downCol<col&&downRow<row){//col=3行2
					pictrueArray[2][3].bitamp=oBitamp[pictrueArray[2][3].value];
				}else
				
				if(downCol==0&&(downRow==3)&&downCol<col&&downRow<row){//col=0行3
					pictrueArray[3][0].bitamp=oBitamp[pictrueArray[3][0].value];
				}else 
				if(downCol==1&&(downRow==3)&&downCol<col&&downRow<row){//col=1行3
					pictrueArray[3][1].bitamp=oBitamp[pictrueArray[3][1].value];
				}else 
				if(downCol==2&&(downRow==3)&&downCol<col&&downRow<row){//col=2行3
					pictrueArray[3][2].bitamp=oBitamp[pictrueArray[3][2].value];
				}else
				if(downCol==3&&(downRow==3)&&downCol<col&&downRow<row){//col=3行3
					pictrueArray[3][3].bitamp=oBitamp[pictrueArray[3][3].value];
				}
				vibrator = PuzzleActivity.vibrator;
				// Vibrates on every lift or cancel, whether or not a swap follows;
				// PuzzleActivity.vibrator must be set by then.
				vibrator.vibrate(40L);
				if (isMoving) {
					swap();
				}
				// Runs after swap because swap reads currPoint.
				reset();
				isMovingTo = 1;
				isMoving = false;
				invalidate();
				break;
			}
			handled = true;
		}
		return handled;
	}

	private void swap() {
		// Swaps are ignored until setGameing(true) and again after a win.
		if (!isGameing) {// 游戏是否开始
			return;
		}
		System.out.println("downCol="+downCol+"downRow="+downRow);
		if(downRow<row&&downCol<col){//无越界
			Picture downPicture = pictrueArray[downRow][downCol];
			if (downPicture.bitamp == null) {
				return;
			}
			// Drop cell from the last move point, indexed like the press: x gives the first index.
			int currRow = (int) currPoint.x / offsetW;
			int currCol = (int) currPoint.y / offsetH;
			System.out.println("currCol="+currCol+"currRow="+currRow);
			if(currRow<row&&currCol<col&&currRow<pictrueArray.length&&currCol<pictrueArray[currRow].length){
				Picture currPicture = pictrueArray[currRow][currCol];
				if (currPicture.bitamp == null) {
					return;
				}
				// Counts when either index differs by exactly one: from [0][0], a drop on [1][0]
				// or [2][1] counts and [2][2] does not; a drop on the same cell neither counts nor
				// changes anything.
				if (Math.abs(downRow - currRow) == 1 || Math.abs(downCol - currCol) == 1) {// 行或列相差1时计步
					step++;
				}
				swapPictrue(downPicture, currPicture);
				if (isGameOver()) {
					PuzzleActivity.isSuccess=true;
					// Cell [row-1][col-1] expects piece row*(col-1) + row-1 = row*col-1, the last
					// slice.
					pictrueArray[row-1][col-1].bitamp=oBitamp[row*col-1];
					isGameing = false;
					success();
					PuzzleActivity.mJigsawView.setVisibility(View.GONE);
					PuzzleActivity.m_IsPlay=0;
				}
			}
		}
	}

	private void reset() {
		// Leaves downRow, downCol and isMovingTo unchanged.
		isMoving = false;
		downPoint.set(0, 0);
		currPoint.set(0, 0);
	}

	/**
	 * 判断游戏是否成功
	 */
	private boolean isGameOver() {
		// Counts cells whose value matches the solved layout. Since values form a permutation,
		// row*col-1 matches force the last one too, so the threshold means every tile is in place.
		int n = 0;
		for (int i = 0; i < col; i++) {
			for (int j = 0; j < row; j++) {
				if (oPictrueArray[j][i].oValue == pictrueArray[j][i].value) {
					n++;
				}
			}
		}
		System.out.println("n="+n);
		// n不少于行*列-1时游戏成功
		return n >= (row * col - 1);
	}

	private void success() {
		// The confirm button's handler is empty, so pressing it only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.success);
		builder.setMessage(R.string.okDialog);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}

	/**
	 * init does not reset the counter; only swap and setStep change it.
	 */
	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public boolean isGameing() {
		return isGameing;
	}

	/**
	 * Gates swap; setBitamp does not set it, so a new game needs both calls.
	 */
	public void setGameing(boolean isGameing) {
		this.isGameing = isGameing;
	}
}
