/*
 * Shows twelve bundled pictures in a gallery and, when one is tapped, starts the puzzle flow for
 * it, sometimes with an interstitial ad in between. onItemClick records the tapped index in
 * mClickId. If an ad is ready and showInterstitialAds shows it, the game starts only when the ad
 * is dismissed; otherwise beginPlayingGame runs at once. beginPlayingGame decodes the chosen
 * picture, hands it to the shared ApplicationBitmap and opens TransfActivity with the resource id.
 * onDestroy releases the ad objects and the reflected gallery bitmaps cached by ImageAdapter.
 */
package com.obdera.times.tweenshusky.all.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.obdera.times.tweenshusky.all.ApplicationBitmap;
import com.obdera.times.tweenshusky.all.R;
import com.obdera.times.tweenshusky.all.main.MobAdHelper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener;

public class GameActivity extends Activity implements OnItemClickListener {

	private MobAdHelper mobAdHelper;
	/**
	 * Static, so one ad object is shared by every instance of this activity, and each onCreate
	 * replaces it with a new one.
	 */
	private static MoPubInterstitial mInterstitial;
	/**
	 * Counts failed loads for this activity instance; nothing in this class resets it.
	 */
	private int failTimes;

	ImageAdapter adapter;
	ApplicationBitmap application;
	/**
	 * At most Ads_max_count ads are shown; after that Ads_current_count counts skipped taps until
	 * it passes twice the maximum and resets (see showInterstitialAds).
	 */
	final int Ads_max_count = 3;
	int Ads_current_count = 0;

	/**
	 * Index in this array matches the ids beginPlayingGame handles, 0 for image1 through 11 for
	 * image12, and onItemClick accepts only ids below its length. A new picture therefore needs an
	 * entry here and a matching branch there.
	 */
	Integer[] images = { R.drawable.image1, R.drawable.image2, R.drawable.image3, R.drawable.image4, R.drawable.image5,
			R.drawable.image6, R.drawable.image7, R.drawable.image8, R.drawable.image9, R.drawable.image10,
			R.drawable.image11, R.drawable.image12 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏设置
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_layout);

		mobAdHelper = new MobAdHelper(this);
		// Starts loading the first ad right away; the listener then reloads after every dismissal.
		AddMopubInterstitialAd();

		adapter = new ImageAdapter(this, images);
		adapter.createReflectedImages();

		GalleryFlow galleryFlow = findViewById(R.id.pic_gallery);
		galleryFlow.setAdapter(adapter);

		galleryFlow.setOnItemClickListener(this);
		// The cast requires the app's Application class to be ApplicationBitmap; otherwise it
		// throws ClassCastException.
		application = (ApplicationBitmap) getApplicationContext();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// mopub interstitial ad

	private void AddMopubInterstitialAd() {
		mInterstitial = new MoPubInterstitial(this, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
		mInterstitial.setInterstitialAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			}

			@Override
			public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
				// A new load is requested while the counter is 1, 2 or 3. The fourth and later
				// failures leave the ad unloaded until showInterstitialAds or a dismissal asks for
				// a load again.
				failTimes++;
				if (failTimes <= 3)
					mInterstitial.load();
			}

			@Override
			public void onInterstitialShown(MoPubInterstitial interstitial) {
			}

			@Override
			public void onInterstitialClicked(MoPubInterstitial interstitial) {
			}

			@Override
			public void onInterstitialDismissed(MoPubInterstitial interstitial) {
				// Once an ad closes, the next one starts loading. Then the picture tapped before
				// the ad, kept in mClickId, is started.
				mInterstitial.load();
				beginPlayingGame(mClickId);
			}
		});
		mInterstitial.load();
	}

	/**
	 * Returns true only when an ad was actually shown, in which case the caller leaves starting
	 * the game to onInterstitialDismissed. Below the cap, a ready ad is shown and counted; an ad
	 * that is not ready only triggers a load and is not counted.
	 */
	public boolean showInterstitialAds() {
		if (Ads_current_count < Ads_max_count) {
			if (mInterstitial != null && mInterstitial.isReady()) {
				mInterstitial.show();
				Ads_current_count++;
				return true;
			} else {
				if (mInterstitial != null) {
					mInterstitial.load();
				}
			}
		} else {
			// Trace with the cap of 3: after three shown ads the count is 3. The next taps raise
			// it to 4, 5, 6 and 7; at 7 it passes 6 and resets to 0. So four taps in a row start
			// without an ad before ads resume.
			Ads_current_count++;
			if (Ads_current_count > 2 * Ads_max_count) {
				Ads_current_count = 0;
			}
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mobAdHelper != null){
			mobAdHelper.destroy();
		}
		mInterstitial.destroy();

		Bitmap temp_bitmap;
		// The reflected bitmaps live in a static map on ImageAdapter keyed by the index as a
		// string, "0" to "11". They outlive this activity unless they are recycled and removed
		// here.
		for (int i = 0; i < images.length; i++) {
			temp_bitmap = ImageAdapter.bitmapWithReflection_map.get(Integer.toString(i));
			if (temp_bitmap != null && !temp_bitmap.isRecycled()) {
				temp_bitmap.recycle();
				ImageAdapter.bitmapWithReflection_map.remove(Integer.toString(i));
			}
		}
		System.gc();
	}

	/**
	 * Read by onInterstitialDismissed to start the picture tapped before the ad. It starts at 0,
	 * which beginPlayingGame maps to image1.
	 */
	private long mClickId = 0;

	/**
	 * Only ids 0 to 11 match a branch; any other id does nothing. Each branch decodes the full
	 * picture and stores it in the application, which recycles any earlier stored bitmap. It then
	 * passes the same resource id to TransfActivity under "PIC".
	 */
	public void beginPlayingGame(long id) {
		if (id == 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image1);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image1);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
		if (id == 1) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image2);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image2);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
		if (id == 2) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image3);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image3);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);

		}
		if (id == 3) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image4);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image4);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
		if (id == 4) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image5);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image5);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
		if (id == 5) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image6);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image6);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}

		if (id == 6) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image7);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image7);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}

		if (id == 7) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image8);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image8);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}

		if (id == 8) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image9);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image9);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}

		if (id == 9) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image10);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image10);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}

		if (id == 10) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image11);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image11);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}

		if (id == 11) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image12);
			application.setmBitmap(bitmap);
			Intent intent = new Intent(this, TransfActivity.class);
			intent.putExtra("PIC", R.drawable.image12);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ids of 12 or more are ignored. Negative ids pass this test but match no branch in
		// beginPlayingGame.
		if (id < images.length) {
			mClickId = id;
			// Even with an ad ready, showInterstitialAds returns false once the cap is reached,
			// and the game then starts here at once. When no ad is ready, this path starts the
			// game without requesting a load.
			if (mInterstitial != null && mInterstitial.isReady()) {
				if (!showInterstitialAds()) {
					beginPlayingGame(id);
				}
			} else {
				beginPlayingGame(id);
			}
		}
	}

}
