/*
 * Shows the picture chosen in GameActivity full screen for 1.5 seconds, then opens PuzzleActivity
 * and closes itself. onCreate reads the resource id from the "PIC" extra and schedules
 * MSG_PROGRESS on mHandler. The handler callback makes the switch and finishes this activity, and
 * onDestroy removes a message still pending.
 */
package com.obdera.times.tweenshusky.all.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obdera.times.tweenshusky.all.R;
import com.obdera.times.tweenshusky.all.puzzle.PuzzleActivity;

public class TransfActivity extends Activity {
	ImageView mPicture;
	private static int MSG_PROGRESS = 1;
	private final Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_PROGRESS) {
				Intent i = new Intent(TransfActivity.this, PuzzleActivity.class);
				TransfActivity.this.startActivity(i);
				TransfActivity.this.finish();
				return true;
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏设置
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		mPicture = findViewById(R.id.splashImage);
		// The intent must carry an int "PIC" extra. Without any extras this line throws, and a
		// missing key yields a null Integer that fails when it is unboxed on the next line.
		Integer resId = (Integer) getIntent().getExtras().get("PIC");
		mPicture.setBackgroundResource(resId);

		mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1500);
	}

	@Override
	protected void onDestroy() {
		// Leaving before the 1.5 seconds pass drops the pending switch to the puzzle.
		mHandler.removeMessages(MSG_PROGRESS);
		super.onDestroy();
	}

}
