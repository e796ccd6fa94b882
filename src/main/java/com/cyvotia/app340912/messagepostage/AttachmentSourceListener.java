package com.cyvotia.app340912.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the gallery picker or the camera, depending on which dialog item was tapped.
 */
final class AttachmentSourceListener implements DialogInterface.OnClickListener {
	
	AttachmentSourceListener(MessagePostageActivity activity, CharSequence[] items, String galleryItem) {
		this.activity = activity;
		this.items = items;
		this.label = galleryItem;
	}
	
	private MessagePostageActivity activity;
	private CharSequence[] items;
	private String label;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Items are matched by label text, so the gallery and camera labels have to differ. Any
		// item that is not the gallery goes to the camera.
		if (items[which].equals(label)) {
			// Pick an existing picture from the gallery. The attachment file
			// will be abstracted from its ContentProvider counterpart
			// in MessagePostageActivity.onActivityResult() 
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, MessagePostageActivity.SELECT_PICTURE_ACTIVITY);
		} else {
			// Take a picture with the camera application
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraPictureFile));
			activity.startActivityForResult(intent, MessagePostageActivity.TAKE_PICTURE_ACTIVITY);
		}
	}
}
