// Stand-in for Google Mobile Ads' AdView: an empty banner view. There is no ad network here, so a
// load fills nothing and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private String adUnitId;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Nothing checks the size or unit here, while the real AdView throws IllegalStateException
	 * when either is unset.
	 */
	public void loadAd(AdRequest request) {
		if (!destroyed) {
			Log.i("Ads", "AdView " + adUnitId + ": no fill (no ad network)");
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
	}
}
