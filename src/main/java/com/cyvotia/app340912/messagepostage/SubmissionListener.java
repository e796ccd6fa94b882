/*
 * Receives the submit task's result and updates the message screen: the progress dialog is
 * replaced by a success or error dialog, and success also clears the draft and its attachment.
 */
package com.cyvotia.app340912.messagepostage;

import android.view.View;

import com.cyvotia.app340912.IntCallback;

final class SubmissionListener implements IntCallback {
	
	SubmissionListener(SubmitClickListener listener) {
		this.submitClick = listener;
	}
	
	private SubmitClickListener submitClick;

	@Override
	public final void onSuccess() {
		submitClick.activity.removeDialog(MessagePostageActivity.PROGRESS_DIALOG);
		submitClick.activity.showDialog(MessagePostageActivity.SUCCESS_DIALOG);
		// Clearing the text fires MessageTextWatcher, which disables submit again.
		submitClick.activity.messageEditor.setText("");
		submitClick.activity.attachmentFile = null;
		submitClick.activity.attachmentIndicator.setVisibility(View.GONE);
	}

	@Override
	public final void onFailure(int errorCode) {
		// Stored before showDialog so onCreateDialog can pick the matching text.
		submitClick.activity.errorCode = errorCode;
		submitClick.activity.removeDialog(MessagePostageActivity.PROGRESS_DIALOG);
		submitClick.activity.showDialog(MessagePostageActivity.ERROR_DIALOG);
	}
}
