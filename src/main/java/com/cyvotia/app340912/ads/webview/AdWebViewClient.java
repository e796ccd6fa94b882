/*
 * WebViewClient that tells one AdListener, a single time, that the ad page has loaded, and sends
 * link clicks out to another app instead of navigating inside the ad view.
 */
package com.cyvotia.app340912.ads.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app340912.ads.AdListener;

final class AdWebViewClient extends WebViewClient {
	private boolean loaded = false;
	private final AdListener listener;
	private final Context context;

	public AdWebViewClient(AdListener listener, Context ctx) {
		this.listener = listener;
		this.context = ctx;
	}
	
	/**
	 * Returning true stops the WebView from loading the link itself; an ACTION_VIEW intent lets
	 * the system pick an app for the URL.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
		return true;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) { 
		// onPageFinished can fire more than once for one view, for example after redirects, so the
		// flag limits the listener to one call.
		if (!loaded) {
			loaded = true;
			listener.onLoaded();
		}
	}
	
	@Override
	public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		// a failed load never notifies the listener
		if (!loaded) {
			loaded = true;
		}
	}
}
