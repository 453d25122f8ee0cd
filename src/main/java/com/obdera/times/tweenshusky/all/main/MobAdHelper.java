/*
 * Adds a standard-size banner at the bottom centre over the activity's content and starts loading
 * it on construction. The AdView lives until destroy().
 */
package com.obdera.times.tweenshusky.all.main;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner at the bottom of the activity's window and loads it. destroy() must be called from
 * the activity's onDestroy.
 */
public class MobAdHelper {
	private static final String BANNER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	private AdView adView;

	public MobAdHelper(Activity activity) {
		adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(BANNER_AD_UNIT_ID);
		// addContentView lays the banner over the content already set, without replacing it.
		activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		adView.loadAd(new AdRequest.Builder().build());
	}

	public void destroy() {
		// The null check lets destroy be called more than once.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}
}
