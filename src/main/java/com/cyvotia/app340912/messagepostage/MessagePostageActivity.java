/*
 * Screen for composing a text message with an optional picture and posting it to a URL passed in
 * by the launching intent. onCreate resolves the URL and any restored attachment, picks where the
 * camera writes its picture, and wires the editor and buttons to listener classes that share this
 * activity's package-private fields. The attachment dialog starts the gallery or the camera for a
 * result, and onActivityResult records the picked file in attachmentFile. A submission shows the
 * progress dialog; the task's callback then swaps it for a success or error dialog, which
 * onCreateDialog builds from errorCode.
 */
package com.cyvotia.app340912.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.util.ExternalFilesSupport;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh launch must carry the URL extra; a recreated screen instead reads the URL and
		// the attachment path that onSaveInstanceState stored.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			if (!intent.hasExtra("com.cyvotia.app340912.UiExtra.URL")) {
				throw new InvalidParameterException();
			}
			messageUrl = intent.getStringExtra("com.cyvotia.app340912.UiExtra.URL");
		} else {
			messageUrl = savedInstanceState.getString("com.cyvotia.app340912.UiExtra.URL");
			String attachmentPicturePath = 
				savedInstanceState.getString(ATTACHMENT_PICTURE_FILE_PATH_KEY);
			// The path key is written only when an attachment existed, so a missing key leaves
			// attachmentFile null.
			if (attachmentPicturePath != null) {
				attachmentFile = new File(attachmentPicturePath);
			}
		}
		// Both branches can still yield null or whitespace, e.g. an extra set to "  ", which is
		// rejected here just as MessageSubmitTask would reject it later.
		if (messageUrl == null || messageUrl.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		// Read once per creation; SubmitClickListener checks it on each submission to choose the
		// HTTP client.
		allowUntrustedSsl = AppContainer.getInstance().getConfig().getConfig().getAllowUntrustedSsl();
		
		// The camera output goes to one fixed file, so each new photo overwrites the last. Without
		// an external files directory the path is built by hand under the storage root: for
		// package name p it becomes <storage>/Android/data/p/files/camera_picture.jpg.
		if (ExternalFilesSupport.isExternalFilesDirAvailable()) {
			cameraPictureFile = new File(
				getExternalFilesDir(Environment.DIRECTORY_PICTURES), CAMERA_PICTURE_FILE_NAME);
		} else {
			String externalPicturesDirectoryPath = 
				String.format("/Android/data/%s/files/", this.getPackageName());
			cameraPictureFile = new File(
				Environment.getExternalStorageDirectory(), externalPicturesDirectoryPath + CAMERA_PICTURE_FILE_NAME);
		}
		
		setContentView(R.layout.message_postage_activity);
		messageEditor = (EditText)findViewById(R.id.message_postage_activity_text_editor);
		attachmentButton = (Button)findViewById(R.id.message_postage_activity_attachment_button);
		attachmentIndicator = (ImageView)findViewById(R.id.message_postage_activity_attachment_indicator);
		submitButton = (Button)findViewById(R.id.message_postage_activity_submission_button);
		// The watcher keeps the submit button enabled only while the text is non-blank.
		messageEditor.addTextChangedListener(new MessageTextWatcher(this));
		attachmentButton.setOnClickListener(new AttachmentClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Same key as the launch extra, so the restore branch of onCreate reads it back.
		outState.putString("com.cyvotia.app340912.UiExtra.URL", messageUrl);
		if (attachmentFile != null) {
			outState.putString(ATTACHMENT_PICTURE_FILE_PATH_KEY, attachmentFile.getPath());
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Zero resource ids turn off the exit animation.
		overridePendingTransition(0, 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
			
			/*
			 * This section contains intermediate dialogs.
			 */
			
			case ATTACHMENT_DIALOG: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				CharSequence galleryItem = 
					getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
				// The gallery label is handed over so AttachmentSourceListener can tell the two
				// rows apart by text rather than by position.
				final CharSequence items[] = new CharSequence[] {
					galleryItem, 
					getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)
				};
				builder
					.setCancelable(true)
					.setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
					.setItems(items, new AttachmentSourceListener(this, items, galleryItem.toString()));
				dialog = builder.create();
				break;
			}
			
			case PROGRESS_DIALOG: {
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(
					getString(R.string.message_postage_activity_progress_dialog_notification)
				);
				// Not cancelable, so it stays until SubmissionListener removes it.
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				break;
			}
			
			/*
			 * This section contains outcome dialogs.
			 */
			
			case SUCCESS_DIALOG: {
				dialog = buildMessageDialog(getString(R.string.message_postage_activity_success_notification));
				break;
			}
			
			case ERROR_DIALOG: {
				String notification;
				// errorCode is set by SubmissionListener.onFailure before this dialog is shown;
				// the unset value 0, or any code outside the four, falls to the general message.
				switch (errorCode) {
					case ERROR_CODE_NETWORK: {
						notification = 
							getString(R.string.message_postage_activity_network_error_notification);
						break;
					}
					case ERROR_CODE_SERVER: {
						notification = 
							getString(R.string.message_postage_activity_server_error_notification);
						break;
					}
					case ERROR_CODE_SSL: {
						notification = 
							getString(R.string.message_postage_activity_secure_connection_error_notification);
						break;
					}
					case ERROR_CODE_MISSING_PICTURE: {
						notification = 
							getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
						break;
					}
					default: {
						notification = 
							getString(R.string.message_postage_activity_general_error_notification);
					}
				}
				dialog = buildMessageDialog(notification);
				break;
			}
		}
		
		return dialog;
	}

	/**
	 * Builds a modal message dialog that can be closed only with its single button.
	 */
	private AlertDialog buildMessageDialog(String notification) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
			.setCancelable(false)
			.setMessage(notification)
			.setNeutralButton(
				getString(R.string.outcome_dialog_single_button_caption),
				new DismissClickListener(this)
			);
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed picks leave the current attachment and indicator unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SELECT_PICTURE_ACTIVITY: {
					// The gallery returns a content URI; its Media.DATA column gives the file path
					// that the multipart upload needs, and only the first row is read.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { Media.DATA };
					Cursor cursor = 
						managedQuery(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndexOrThrow(
							Media.DATA);
					String filePath = cursor.getString(columnIndex);
					attachmentFile = new File(filePath);
					break;
				}
				case TAKE_PICTURE_ACTIVITY: {
					// The camera was told to write to this file through EXTRA_OUTPUT, so no data
					// from the result intent is needed.
					attachmentFile = cameraPictureFile;
					break;
				}
			}
			// Shown for any OK result to mark that an attachment is set.
			attachmentIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The camera output lives until the screen is finished; a screen recreated from its saved
		// state keeps it for the restored attachment.
		if (isFinishing()) {
			cameraPictureFile.delete();
		}
		super.onDestroy();
	}
	
	/**
	 * Fields without private are read or written by the listener classes and the submit callback
	 * in this package.
	 */
	File cameraPictureFile;
	boolean allowUntrustedSsl;
	EditText messageEditor;
	Button submitButton;
	File attachmentFile;
	ImageView attachmentIndicator;
	/**
	 * One of the ERROR_CODE_ values below, or 0 before any failure.
	 */
	int errorCode;
	String messageUrl;
	private Button attachmentButton;
	
	/*
	 * Outcome dialog identifiers.
	 */
	static final int SUCCESS_DIALOG = 4;
	/**
	 * Dialog ids share one space with ATTACHMENT_DIALOG and PROGRESS_DIALOG, so all four must
	 * differ; error codes are a separate space, so ERROR_CODE_MISSING_PICTURE equalling
	 * SUCCESS_DIALOG does not clash.
	 */
	static final int ERROR_DIALOG = 5;
	
	/*
	 * Error codes.
	 */
	static final int ERROR_CODE_SERVER = 1;
	static final int ERROR_CODE_SSL = 2;
	static final int ERROR_CODE_NETWORK = 3;
	static final int ERROR_CODE_MISSING_PICTURE = 4;
	
	/*
	 * Intermediate dialog identifiers.
	 */
	static final int ATTACHMENT_DIALOG = 2;
	static final int PROGRESS_DIALOG = 3;
	
	/*
	 * Auxiliary data stored in a Bundle.
	 */
	private static final String ATTACHMENT_PICTURE_FILE_PATH_KEY = 
		"attachment_picture_file_path";
	
	/*
	 * Request codes.
	 */
	static final int TAKE_PICTURE_ACTIVITY = 0;
	/**
	 * Matched in onActivityResult; AttachmentSourceListener starts the gallery with 1 and the
	 * camera with 0.
	 */
	static final int SELECT_PICTURE_ACTIVITY = 1;
	
	/*
	 * Media content file names.
	 */
	private static final String CAMERA_PICTURE_FILE_NAME = "camera_picture.jpg";
}
