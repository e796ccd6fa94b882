/*
 * A WebViewClient that sends each link the WebView tries to load to one of four handlers, chosen
 * by scheme prefix. Matching ignores case and surrounding spaces. Handlers receive the URL as
 * given. Links that match none of the prefixes go to the default handler.
 */
package com.cyvotia.app340912.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlRouter extends WebViewClient {

	private UrlHandler audioHandler;
	private UrlHandler videoHandler;
	private UrlHandler mapHandler;
	private UrlHandler defaultHandler;

	public UrlRouter(final UrlHandler audioHandler,
					 final UrlHandler videoHandler,
					 final UrlHandler mapHandler,
					 final UrlHandler defaultHandler) {
		this.audioHandler = audioHandler;
		this.videoHandler = videoHandler;
		this.mapHandler = mapHandler;
		this.defaultHandler = defaultHandler;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading (final WebView view, final String inUrl){
		final String url = inUrl.toLowerCase().trim();
		if (url.startsWith("playaudio://")) {
			audioHandler.handle(inUrl);
		} else if (url.startsWith("playvideo://")){
			videoHandler.handle(inUrl);
		} else if (url.startsWith("showmap://")){
			mapHandler.handle(inUrl);
		} else {
			defaultHandler.handle(inUrl);
		}
		// Always true, so the WebView never loads the URL itself; even ordinary links go only to
		// defaultHandler.
		return true;
	}
	
}
