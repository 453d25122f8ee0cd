/*
 * Shows the confirm dialog for leaving the memory game, built on the platform AlertDialog. Back
 * closes it like cancel, without calling okListener, since the builder leaves the dialog
 * cancelable.
 */
package com.obdera.game.memory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obdera.times.tweenshusky.all.R;

/**
 * Dialogs of the memory game.
 */
public class CustomAlertDialog {

	/**
	 * Asks whether to leave the game. OK hands on to the listener, cancel only closes the dialog.
	 */
	public static void showExitConfirmDialog(Context context, DialogInterface.OnClickListener okListener) {
		// show() builds and displays the dialog in one go, and no handle is kept, so the caller
		// cannot dismiss it later.
		new AlertDialog.Builder(context)
				.setTitle(R.string.memory_exit_title)
				.setMessage(R.string.memory_exit_message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
