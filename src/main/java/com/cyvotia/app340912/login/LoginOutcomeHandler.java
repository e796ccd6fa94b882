/*
 * Receives the LoginTask result on the UI thread. Success opens MainActivity without animation and
 * closes the login screen; failure records the code on the activity and replaces the progress
 * dialog with the error dialog.
 */
package com.cyvotia.app340912.login;

import android.content.Intent;

import com.cyvotia.app340912.IntCallback;
import com.cyvotia.app340912.activity.MainActivity;

final class LoginOutcomeHandler implements IntCallback {

	private SubmitClickListener submitListener;

	LoginOutcomeHandler(SubmitClickListener submitListener) {
		this.submitListener = submitListener;
	}

	@Override
	public final void onSuccess() {
		Intent intent = new Intent(submitListener.activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		submitListener.activity.startActivity(intent);
		submitListener.activity.finish();
		submitListener.activity.overridePendingTransition(0, 0);
	}

	@Override
	public final void onFailure(int errorCode) {
		switch(errorCode) {
		// Code 1 (invalid credentials) clears only the password, so the username stays filled in.
		case 1:
			submitListener.activity.passwordField.setText("");
			break;
		default:
			break;
		}
		submitListener.activity.errorCode = errorCode;
		submitListener.activity.removeDialog(0);
		// drop the cached error dialog so its message matches the current error code
		submitListener.activity.removeDialog(1);
		submitListener.activity.showDialog(1);
	}
}
