/*
 * Opens the attachment-source dialog when its view is clicked, by asking the activity to show its
 * managed attachment dialog.
 */
package com.cyvotia.app340912.messagepostage;

import android.view.View;

final class AttachmentClickListener implements View.OnClickListener {
	
	AttachmentClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	private MessagePostageActivity activity;

	@Override
	public final void onClick(View v) {
		activity.showDialog(MessagePostageActivity.ATTACHMENT_DIALOG);
	}
}
