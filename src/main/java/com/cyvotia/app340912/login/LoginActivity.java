/*
 * Shows a username and password form that posts credentials to a server URL passed in by the
 * launching intent. The URL is required on first creation and restored from saved state
 * afterwards, and a missing or blank URL aborts creation with InvalidParameterException. Typing
 * enables the submit button through CredentialsTextWatcher, and submitting starts a background
 * login. Its outcome handler sets errorCode and shows one of the two managed dialogs built here:
 * id 0 for progress, id 1 for the error message.
 */
package com.cyvotia.app340912.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.activity.BaseActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {

	String url;
	boolean allowUntrustedSsl;
	EditText usernameField;
	EditText passwordField;
	Button submitButton;
	/**
	 * Last login failure code, set by LoginOutcomeHandler before dialog 1 is shown; codes 1 to 4
	 * select specific messages and any other value selects the general one.
	 */
	int errorCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only a fresh start reads the intent; after recreation the URL comes from the bundle
		// written in onSaveInstanceState.
		if(savedInstanceState == null) {
			Intent intent = getIntent();
			if(intent.hasExtra("com.cyvotia.app340912.UiExtra.URL")) {
				url = intent.getStringExtra("com.cyvotia.app340912.UiExtra.URL");
			} else {
				throw new InvalidParameterException();
			}
		} else {
			url = savedInstanceState.getString("com.cyvotia.app340912.UiExtra.URL");
		}
		
		if(url == null || url.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		
		// Read once per creation; SubmitClickListener uses it to swap in the client from
		// ConnectivityUtil.
		allowUntrustedSsl = AppContainer.getInstance().getConfig().getConfig().getAllowUntrustedSsl();

		setContentView(R.layout.login_activity);

		usernameField = (EditText) findViewById(R.id.login_activity_username_field);
		passwordField = (EditText) findViewById(R.id.login_activity_password_field);
		submitButton = (Button) findViewById(R.id.login_activity_submission_button);
		
		CredentialsTextWatcher watcher = new CredentialsTextWatcher(this);
		usernameField.addTextChangedListener(watcher);
		passwordField.addTextChangedListener(watcher);
		
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("com.cyvotia.app340912.UiExtra.URL", url);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 0:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.login_activity_progress_dialog_notification));
			// Not cancelable, so the user cannot dismiss it while the login task runs;
			// LoginOutcomeHandler removes it on failure.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			dialog = progressDialog;
			break;
		case 1:
			String message;
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setCancelable(false);
			switch(errorCode) {
			case 1:
				message = getString(R.string.login_activity_invalid_credentials_error_notification);
				break;
			case 2:
				message = getString(R.string.login_activity_server_error_notification);
				break;
			case 3:
				message = getString(R.string.login_activity_secure_connection_error_notification);
				break;
			case 4:
				message = getString(R.string.login_activity_network_error_notification);
				break;
			default:
				message = getString(R.string.login_activity_general_error_notification);
				break;
			}
			dialogBuilder.setMessage(message).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),
					new DismissDialogListener(this));
			dialog = dialogBuilder.create();
			break;
		}
		return dialog;
	}
}
