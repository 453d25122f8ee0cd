/*
 * Shows a two-button rating dialog for MainActivity. Only the rate button acts, and it builds a
 * store link from the app's own package name.
 */
package com.obdera.times.tweenshusky.all.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obdera.times.tweenshusky.all.R;

/**
 * Asks for a rating. Rating opens this app's page in the store app, or on the web when no store
 * app is there.
 */
public class RateDialog {
	private MainActivity mContext;

	public RateDialog(MainActivity context) {
		mContext = context;
	}

	public void show() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// rate() runs while the dialog closes on its own.
						rate();
					}
				})
				.setNegativeButton(R.string.rate_later, null)
				.show();
	}

	private void rate() {
		String id = mContext.getPackageName();
		try {
			// The market scheme is handled by an installed store app. Without one, startActivity
			// throws ActivityNotFoundException.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
		} catch (ActivityNotFoundException e) {
			// The web page is the fallback. If no app opens it either, this call throws out of
			// onClick.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
		}
	}
}
