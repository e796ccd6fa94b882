/*
 * Ad provider that shows a JavaScript-enabled WebView running the bundled asset page
 * custom_ad_tag.html. The listener is reached through an AdWebViewClient installed before the page
 * is requested.
 */
package com.cyvotia.app340912.ads.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvotia.app340912.ads.AdListener;
import com.cyvotia.app340912.ads.AdProvider;

import java.security.InvalidParameterException;

public final class WebViewAdProvider implements AdProvider {
	
	@Override
	public final View createView(Activity activity) {
		
		// A null activity is rejected with InvalidParameterException.
		if (activity == null) { 
            throw new InvalidParameterException();
        }
		
		WebView webView = new WebView(activity);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		return webView;
		
	}
	
	@Override
	public final void loadAd(View view, AdListener adListener) {
		
		// The cast runs before the null check, so a view of another type fails with
		// ClassCastException.
		WebView webView = (WebView) view;
		
		if (webView == null) { 
            throw new InvalidParameterException();
        }

		// Without a listener the WebView keeps its default client, so no load notice is sent and
		// links are not redirected.
		if (adListener != null) {
			webView.setWebViewClient(new AdWebViewClient(adListener, webView.getContext()));
		}
		
		webView.loadUrl("file:///android_asset/custom_ad_tag.html");
	}
		
}
