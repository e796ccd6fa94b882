/*
 * Keeps the login submit button enabled only while both the username and password fields hold
 * non-blank text, checking again after every edit to either field.
 */
package com.cyvotia.app340912.login;

import android.text.Editable;
import android.text.TextWatcher;

final class CredentialsTextWatcher implements TextWatcher {

	private LoginActivity activity;

	CredentialsTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String username = activity.usernameField.getText().toString();
		String password = activity.passwordField.getText().toString();

		// Whitespace-only input counts as empty: a password of three spaces trims to length 0 and
		// disables the button.
		if(username != null && username.trim().length() != 0 && password != null && password.trim().length() != 0) {
			activity.submitButton.setEnabled(true);
		} else {
			activity.submitButton.setEnabled(false);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
