/*
 * Activity built wholly in code: onCreate makes a WebView with JavaScript on, sets it as the
 * content view, and loads the URL string read from the intent extra.
 */
package com.cyvotia.app340912.phonegap;

import android.os.Bundle;
import android.webkit.WebView;

import com.cyvotia.app340912.activity.BaseActivity;

/**
 * Shows an html module: the page at the launching intent's URL extra, in a WebView with
 * JavaScript enabled.
 */
public class PhoneGapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("com.cyvotia.app340912.UiExtra.URL"));
	}
}
