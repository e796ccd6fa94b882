/*
 * Single-method callback that receives a URL to act on.
 */
package com.cyvotia.app340912.web;

public interface UrlHandler {

	public void handle(String url);
	
}
