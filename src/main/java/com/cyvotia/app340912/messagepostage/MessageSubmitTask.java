/*
 * Posts one message as a multipart HTTP request off the UI thread and reports the outcome to an
 * IntCallback on the UI thread. doInBackground builds the form from the app config and the given
 * text and attachment, sends it, and maps the status or exception to a Boolean plus an error code
 * kept in a field. onPostExecute then calls onSuccess, or onFailure with that code. setHttpClient
 * has to be called before execute, since the client is used in the background step.
 */
package com.cyvotia.app340912.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app340912.IntCallback;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.config.AppConfig;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.util.ConnectivityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class MessageSubmitTask extends AsyncTask {
	
	public MessageSubmitTask(String url, String message, File attachment, IntCallback listener) {
		// A blank URL or message is rejected up front, matching the rule MessageTextWatcher
		// applies to the submit button.
		if (url == null || url.trim().length() == 0 
				|| message == null || message.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		this.postUrl = url;
		this.message = message;
		this.attachment = attachment;
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object... unused) {
		return submitMessage();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// submitMessage returns a Boolean on every path that does not throw, so the unboxing below
		// sees a value; errorCode is read here after the background step wrote it.
		Boolean success = (Boolean)result;
		// With a null listener the result is dropped.
		if (listener != null) {
			if (success) {
				listener.onSuccess();
			} else {
				listener.onFailure(errorCode);
			}
		}
	}
	
	/**
	 * Replaces the default client created with the field; the replacement is also shut down after
	 * the attempt.
	 */
	public final void setHttpClient(HttpClient client) {
		this.httpClient = client;
	}
	
	private Boolean submitMessage() {
		Boolean success;
		try {
			AppConfig appConfig = AppContainer.getInstance().getConfig().getConfig();
			String deviceId = appConfig.getDeviceId();
			String appName = appConfig.getDisplayName();
			String appId = Integer.toString(appConfig.getAppId());
			HttpPost post = new HttpPost(postUrl);
			// The form carries the device id, the numeric app id as text, the app name and the
			// message; the part named photo is added only when an attachment is set.
			MultipartEntity content = new MultipartEntity();
			content.addPart("device_id", new StringBody(deviceId));
			content.addPart("application_id", new StringBody(appId));
			content.addPart("application_name", new StringBody(appName));
			content.addPart("message", new StringBody(message));
			if (attachment != null) {
				content.addPart("photo", new FileBody(attachment));
			}
			post.setEntity(content);
			
			Logger.getLogger().info(
				String.format("started submitting a message through HTTP POST (URL=%s)", postUrl)
			);
			
			HttpResponse response = httpClient.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			// A status that the utility does not count as success yields ERROR_CODE_SERVER rather
			// than a network error, since the server did respond.
			if (ConnectivityUtil.isSuccessful(statusCode)) {
				success = true;
				Logger.getLogger().info(
					String.format("a message was successfully delivered (StatusCode=%s)", statusCode)
				);
			} else {
				success = false;
				errorCode = MessagePostageActivity.ERROR_CODE_SERVER;
				Logger.getLogger().info(
					String.format(
						"message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", 
						statusCode
					)
				);
			}
		} catch(UnsupportedEncodingException exception) {
			// Encoding failures are not mapped to a user-facing code but escape as an unchecked
			// exception; this catch must come before IOException, its superclass.
			throw new RuntimeException(exception);
		} catch(ClientProtocolException exception) {
			// Also an IOException subclass, so it is caught first; protocol failures are reported
			// as network errors.
			success = false;
			errorCode = MessagePostageActivity.ERROR_CODE_NETWORK;
			Logger.getLogger().info(
				String.format("a ClientProtocolException occurred while sending a message: %s", 
					exception.getMessage())
			);
		} catch(IOException exception) {
			// SSLException and FileNotFoundException are sorted out here: SSL failures map to
			// ERROR_CODE_SSL, an unreadable attachment to ERROR_CODE_MISSING_PICTURE, and any
			// other I/O failure to ERROR_CODE_NETWORK.
			if (exception instanceof SSLException) {
				success = false;
				errorCode = MessagePostageActivity.ERROR_CODE_SSL;
				Logger.getLogger().info(
					String.format("an SSLException occurred while sending a message: %s", 
						exception.getMessage())
				);
			} else if (exception instanceof FileNotFoundException) {
				success = false;
				errorCode = MessagePostageActivity.ERROR_CODE_MISSING_PICTURE;
				Logger.getLogger().info(
					String.format(
						"a FileNotFoundException occurred while reading an attachment picture from the " +
							"device during message submission: %s", 
						exception.getMessage()
					)
				);
			} else {
				success = false;
				errorCode = MessagePostageActivity.ERROR_CODE_NETWORK;
				Logger.getLogger().info(
					String.format("an IOException occurred while sending a message: %s", 
						exception.getMessage())
				);
			}
		} finally {
			// The client belongs to this task alone, so its connections are closed after the attempt.
			httpClient.getConnectionManager().shutdown();
		}
		return success;
	}
	
	private final IntCallback listener;
	private final String message;
	private final String postUrl;
	private final File attachment;
	/**
	 * Default client, replaced through setHttpClient when untrusted SSL is allowed.
	 */
	private HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Written in the background step and read in onPostExecute; stays 0 on success.
	 */
	private int errorCode;
}
