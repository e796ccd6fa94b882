/*
 * Keeps the submit button enabled only while the editor text has a non-whitespace character,
 * checked after every edit.
 */
package com.cyvotia.app340912.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageTextWatcher implements TextWatcher {
	
	MessageTextWatcher(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	private MessagePostageActivity activity;

	@Override
	public final void afterTextChanged(Editable s) {
		String message = s.toString();
		// E.g. "  " trims to empty and disables the button, matching the blank-message check in
		// MessageSubmitTask.
		if (message == null || message.trim().length() == 0) {
			activity.submitButton.setEnabled(false);
		} else {
			activity.submitButton.setEnabled(true);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing.
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Do nothing.
	}
}
