/*
 * Dialog button handler that closes the dialog it was clicked in; the outcome dialogs of the
 * message screen use it.
 */
package com.cyvotia.app340912.messagepostage;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	DismissClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	private MessagePostageActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
