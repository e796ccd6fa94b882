/*
 * Starts a submission on click: shows the progress dialog, then runs a MessageSubmitTask with the
 * current URL, text and attachment, reporting to a SubmissionListener.
 */
package com.cyvotia.app340912.messagepostage;

import android.view.View;

import com.cyvotia.app340912.util.ConnectivityUtil;

final class SubmitClickListener implements View.OnClickListener {
	
	SubmitClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	final MessagePostageActivity activity;

	@Override
	public final void onClick(View v) {
		SubmissionListener listener = new SubmissionListener(this);
		activity.showDialog(MessagePostageActivity.PROGRESS_DIALOG);
		String message = activity.messageEditor.getText().toString();
		MessageSubmitTask task = 
			new MessageSubmitTask(activity.messageUrl, message, activity.attachmentFile, listener);
		// When the config allows untrusted SSL, the task gets a client from ConnectivityUtil
		// instead of its default one.
		if (activity.allowUntrustedSsl) {
			task.setHttpClient(ConnectivityUtil.createHttpClient());
		}
		task.execute();
	}
}
