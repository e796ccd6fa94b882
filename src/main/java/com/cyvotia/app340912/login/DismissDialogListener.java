/*
 * Closes the login error dialog when its single button is pressed, leaving the login screen open.
 */
package com.cyvotia.app340912.login;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	private LoginActivity activity;

	DismissDialogListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
