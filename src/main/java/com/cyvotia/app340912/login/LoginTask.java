/*
 * Posts the username and password as a URL-encoded form to the given URL on a background thread
 * and reports the result to an IntCallback on the UI thread. doInBackground runs doLogin, which
 * records a numeric errorCode on failure; onPostExecute then calls onSuccess or passes that code
 * to onFailure. The HTTP client defaults to a new DefaultHttpClient and can be replaced with
 * setHttpClient before execute. Its connection manager is shut down after the attempt, so one
 * instance serves one login.
 */
package com.cyvotia.app340912.login;

import android.os.AsyncTask;

import com.cyvotia.app340912.IntCallback;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.util.ConnectivityUtil;
import com.cyvotia.app340912.util.JsonUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class LoginTask extends AsyncTask<Void, Void, Boolean> {
	
	private final String url;
	private final String username;
	private final String password;
	private final IntCallback listener;
	
	/**
	 * Written by doLogin on the worker thread and read in onPostExecute: 1 means invalid
	 * credentials, 2 a rejected status or unreadable response, 3 an SSL failure, and 4 any other
	 * network error.
	 */
	private int errorCode;
	private HttpClient httpClient;

	@Override
	protected final Boolean doInBackground(Void... params) {
		return doLogin();
	}
	
	@Override
	protected final void onPostExecute(Boolean result) {
		if(listener != null) {
			if(result.booleanValue()) {
				listener.onSuccess();
			} else {
				listener.onFailure(errorCode);
			}
		}
	}

	public LoginTask(String url, String username, String password, IntCallback listener) {
		this.httpClient = new DefaultHttpClient();
		
		// Blank values are rejected up front, so doLogin never sends an empty field;
		// whitespace-only values count as blank.
		if(url == null || url.trim().length() == 0 || username == null || username.trim().length() == 0 || password == null
				|| password.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		
		this.url = url;
		this.username = username;
		this.password = password;
		this.listener = listener;
	}

	private Boolean doLogin() {
		Boolean returnValue = Boolean.valueOf(false);

		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
			parameters.add(new BasicNameValuePair("username", username));
			parameters.add(new BasicNameValuePair("password", password));
			
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(parameters));
			
			Logger.getLogger().info(String.format("started submitting login credentials through HTTP POST (URL=%s)", url));
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			// The body is read only for a status that isSuccessful accepts; any other status sets
			// code 2 without reading the body.
			if(ConnectivityUtil.isSuccessful(statusCode)) {
				Logger.getLogger().info(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));
				try {
					// A false authenticated value means code 1, while any exception from reading
					// or parsing the body falls into the catches below as code 2.
					if(JsonUtils.readJson(response.getEntity().getContent()).getBoolean("authenticated")) {
						returnValue = Boolean.valueOf(true);
						Logger.getLogger().info("login succeeded");
					} else {
						errorCode = 1;
						Logger.getLogger().info("login failed due to invalid credentials");
					}
				} catch (IOException e) {
					errorCode = 2;
					Logger.getLogger().info("login failed because the server response content could not be represented as a stream of data");
				} catch(Exception e) {
					errorCode = 2;
					Logger.getLogger().info("login failed because the server response is not in the correct JSON format");
				}
			} else {
				errorCode = 2;
				Logger.getLogger().info(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
			}
		} catch (ClientProtocolException e) {
			errorCode = 4;
			Logger.getLogger().info(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
		} catch (IOException e) {
			// SSLException is a subclass of IOException, so it is told apart here to report code 3
			// instead of the generic network code 4.
			if(e instanceof SSLException) {
				errorCode = 3;
				Logger.getLogger().info(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
			} else {
				errorCode = 4;
				Logger.getLogger().info(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
			}
		} finally {
			// The client belongs to this task alone, so its connections are closed after the attempt.
			httpClient.getConnectionManager().shutdown();
		}

		return returnValue;
	}
	
	public final void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}
}
