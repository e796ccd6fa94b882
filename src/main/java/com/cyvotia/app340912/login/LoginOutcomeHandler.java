package com.cyvotia.app340912.login;

import android.content.Intent;

import com.cyvotia.app340912.IntCallback;
import com.cyvotia.app340912.activity.MainActivity;

/**
 * Result callback for LoginTask. Success opens MainActivity and closes the login screen; failure
 * shows the error dialog.
 */
final class LoginOutcomeHandler implements IntCallback {

	private SubmitClickListener activity;

	LoginOutcomeHandler(SubmitClickListener activity) {
		this.activity = activity;
	}

	@Override
	public final void onEvent() {
		Intent intent = new Intent(activity.activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.activity.startActivity(intent);
		activity.activity.finish();
		// Zero transitions together with FLAG_ACTIVITY_NO_ANIMATION make the switch instant.
		activity.activity.overridePendingTransition(0, 0);
	}

	@Override
	public final void onEventAt(int param) {
		switch(param) {
		case 1:
			// Only invalid credentials (code 1) clear the password.
			activity.activity.passwordField.setText("");
			break;
		default:
			break;
		}
		activity.activity.errorCode = param;
		// Close the progress dialog before showing the error.
		activity.activity.removeDialog(0);
		// drop the cached error dialog so its message matches the current error code
		activity.activity.removeDialog(1);
		activity.activity.showDialog(1);
	}
}
