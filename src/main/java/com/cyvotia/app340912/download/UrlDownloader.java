/*
 * Fetches a URL through a plain URLConnection with 20-second connect and read timeouts and hands
 * the open stream to BaseDownloader.write. It never sets a length, so length stays -1; write then
 * reports progress in kilobytes and checks the size limit only while reading. start and stop do
 * nothing, since each fetch opens its own connection.
 */
package com.cyvotia.app340912.download;

import android.content.Context;

import com.cyvotia.app340912.callbacks.StringCallback;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.error.ErrorLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Use a simple URL connection to download a resource.
 */
public final class UrlDownloader extends BaseDownloader
{
	/**
	 * Both timeouts apply to the connection opened in fetch.
	 */
	private int connectTimeout = 20000;
	private int readTimeout = 20000;
	
	public UrlDownloader(Context context)
	{
		super(context);
	}

	@Override
	public void start(Context context)
	{
	}

	@Override
	public void stop(Context context) 
	{
	}

	/**
	 * Fetch a resource from the http server specified defined by url
	 * @param url
	 * @param updateCallback
	 */
	@Override
	public DownloadResult fetch(String url, StringCallback updateCallback) 
	{
		DownloadResult result = new DownloadResult();
		
		try
		{
			Logger.getLogger().debug("Opening URL [" + url + "]");
			
			URL urlObject = new URL(url);
			
			URLConnection connection = urlObject.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			// Connects here; for http URLs a 404 makes HttpURLConnection throw
			// FileNotFoundException, mapped below to the same not-found code HttpClientDownloader
			// uses. The success code is set only after this returns.
			result.stream = connection.getInputStream();
			result.code = 16777217;
		}
		catch(MalformedURLException e)
		{
			ErrorLogger.logWithPrefix("Invalid URL " + url, e);
			result.code = 268439553;
		}
		catch(ConnectTimeoutException e)
		{
			ErrorLogger.logWithPrefix("Connection timeout " + url, e);
			result.code = 268439552;
		}
		catch(FileNotFoundException e)
		{
			ErrorLogger.logWithPrefix("Resource not found " + url, e);
			result.code = 268435457;
		}
		catch(IOException e)
		{
			ErrorLogger.logWithPrefix("Connection failure " + url, e);
			result.code = 268435473;
		}
		
		return result;
	}	
}
