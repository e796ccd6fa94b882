/*
 * Static helpers with no shared state. Two read device state through the Context, the active
 * network and the airplane-mode setting. One classifies an HTTP status code. One builds an Apache
 * HttpClient whose scheme registry maps http to port 80 and https to port 443.
 */
package com.cyvotia.app340912.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

/**
 * Network state checks, HTTP status checks and the HTTP client for servers whose certificates
 * TrustingSocketFactory checks.
 */
public final class ConnectivityUtil
{
	/**
	 * True when the device has an active network that is connected.
	 */
	public static final boolean isOnline(Context c)
	{
		ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both give false rather than throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		
		return info != null && info.isConnected();
	}
	
	/**
	 * A missing setting reads as 0, so airplane mode counts as off; any nonzero value counts as
	 * on.
	 */
	public static final boolean isAirplaneModeOn(Context c)
	{ return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0; }
	
	/**
	 * True for the 2xx statuses.
	 */
	public static final boolean isSuccessful(int statusCode)
	{ return statusCode >= 200 && statusCode < 300; }
	
	public static final HttpClient createHttpClient()
	{
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		// Key store failures are rethrown as IllegalStateException, so callers handle no checked
		// exception.
		try
		{
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream and a null password gives an empty key store of the
			// platform's default type, and the https socket factory is built from it.
			trustStore.load(null, null);
			schemeRegistry.register(new Scheme("https", new TrustingSocketFactory(trustStore), 443));
		}
		catch (Exception e)
		{ throw new IllegalStateException(e); }
		
		BasicHttpParams params = new BasicHttpParams();
		
		// A thread-safe connection manager lets one client serve requests from several threads
		// over the shared scheme registry.
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
	}
}
