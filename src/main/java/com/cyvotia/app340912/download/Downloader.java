package com.cyvotia.app340912.download;

import android.content.Context;

import com.cyvotia.app340912.callbacks.StringCallback;

import java.io.OutputStream;

/**
 * Codes from fetch and write share one scheme: 0x01000000 marks success and 0x10000000 marks
 * failure, and callers test both bits under mask 0x11000000.
 */
public interface Downloader
{
	/**
	 * Fetch a resource from the http server specified defined by url
	 * 
	 * @param url
	 * @param updateCallback
	 */
	public DownloadResult fetch(String url, StringCallback updateCallback);
	
	/**
	 * Load resource from the http server specified defined by url
	 * 
	 * @param url
	 * @param out
	 * @param updateCallback
	 * @return status code of the download
	 */
	public int write(final String url, OutputStream out, final StringCallback updateCallback);
	
	/**
	 * Called to start the downloader
	 */
	public abstract void start(Context context);

	/**
	 * Called to stop the downloader
	 */
	public abstract void stop(Context context);
}
