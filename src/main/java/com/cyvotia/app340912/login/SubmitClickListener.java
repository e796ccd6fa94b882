/*
 * Starts a login when submit is pressed: it shows the progress dialog, reads both fields, and runs
 * a LoginTask whose outcome goes to a new LoginOutcomeHandler.
 */
package com.cyvotia.app340912.login;

import android.view.View;

import com.cyvotia.app340912.IntCallback;
import com.cyvotia.app340912.util.ConnectivityUtil;

final class SubmitClickListener implements View.OnClickListener {

	final LoginActivity activity;

	SubmitClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		IntCallback listener = new LoginOutcomeHandler(this);
		
		// Shown before execute, so the dialog is already up when the task's failure callback
		// removes it.
		activity.showDialog(0);
		
		String username = activity.usernameField.getText().toString();
		String password = activity.passwordField.getText().toString();
		LoginTask task = new LoginTask(activity.url, username, password, listener);
		// With untrusted SSL certificates allowed, the client from ConnectivityUtil replaces LoginTask's
		// DefaultHttpClient.
		if(activity.allowUntrustedSsl) {
			task.setHttpClient(ConnectivityUtil.createHttpClient());
		}
		task.execute();
	}
}
