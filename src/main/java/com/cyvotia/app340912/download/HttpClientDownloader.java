/*
 * Fetches a URL with an Apache HttpClient GET and turns the response into a DownloadResult for
 * BaseDownloader.write to stream. start must run before fetch, since it builds the params and the
 * pooled connection manager that fetch uses. stop shuts that manager down. fetch maps a 200 within
 * the size limit to the success code with the open entity stream. It maps other statuses and each
 * caught exception to its own code with no stream.
 */
package com.cyvotia.app340912.download;

import android.content.Context;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.callbacks.StringCallback;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Download data using Apache httpclient
 */
public final class HttpClientDownloader extends BaseDownloader
{
	private HttpParams params;
	/**
	 * Static, so all instances share it; each start replaces it, and stop shuts down whichever is
	 * current.
	 */
	private static ThreadSafeClientConnManager cm;

	public HttpClientDownloader(Context context)
	{
		super(context);
	}

	@Override
	public void start(Context context)
	{
		this.params = new BasicHttpParams();
		this.params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		// Both timeouts come from config in milliseconds, defaulting to 10,000.
		int connectTimeout = AppContainer.getInstance().getConfig()
				.getConfigManager().getIntProperty("net.connection.timeout", 10000);
		int dataTimeout = AppContainer.getInstance().getConfig().getConfigManager()
				.getIntProperty("net.data.timeout", 10000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// feed URLs use the plain socket factory on port 80, like http.
		schemeRegistry.register(new Scheme("feed", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		cm = new ThreadSafeClientConnManager(this.params, schemeRegistry);

		// Set on params after the manager is built; fetch copies params on each call, so every
		// client it creates carries these timeouts.
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, dataTimeout);
	}

	@Override
	public void stop(Context context)
	{
		if(cm != null)
		{
			cm.shutdown();
		}
	}

	/**
	 * Execute an http get for url and return the response stream
	 * 
	 * @param url
	 * @param updateCallback
	 */
	@Override
	public DownloadResult fetch(String url, StringCallback updateCallback)
	{
		DownloadResult result = new DownloadResult();

		try
		{
			// A new client on each call, sharing the pooled connection manager, with its own copy of
			// the params.
			HttpClient httpClient = new DefaultHttpClient(cm, params.copy());

			// use a proxy if we have one
			if(!StringUtils.isBlank(android.net.Proxy.getDefaultHost()))
			{
				// The system default proxy is read anew on every fetch, so a change applies from
				// the next call.
				HttpHost proxy = new HttpHost(android.net.Proxy
						.getDefaultHost(), android.net.Proxy.getDefaultPort());

				Logger.getLogger().debug(
						"Using http proxy [" + proxy.getHostName() + ":"
								+ proxy.getPort() + "]");

				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpGet get = new HttpGet(url);

			if(updateCallback != null)
			{
				updateCallback.onResult(this.context.getString(R.string.net_connecting));
			}

			Logger.getLogger().debug(this.getClass().getSimpleName() + " Executing http get [" + url + "]");
			get.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");

			HttpResponse httpResponse = httpClient.execute(get);
			int responseCode = httpResponse.getStatusLine().getStatusCode();

			Logger.getLogger().debug("Got http response [" + responseCode + "]");

			// Only 200 yields a stream. 404 gets the same code a FileNotFoundException gets below,
			// and any other status gets the code FallbackDownloader presets.
			if(responseCode == HttpStatus.SC_OK)
			{
				HttpEntity entity = httpResponse.getEntity();
				long length = entity.getContentLength();

				// getContentLength gives -1 when unknown, which passes a positive limit, so write
				// then enforces it while reading; with the default 5,242,880, a declared 6,000,000
				// gets the too-large code.
				if(length > getMaxBytes())
				{
					result.code = 268439568;
				}
				else
				{
					result.code = 16777217;
					result.length = length;
					// Left open here; BaseDownloader.write reads it and closes it.
					result.stream = httpResponse.getEntity().getContent();
				}
			}
			else if(responseCode == HttpStatus.SC_NOT_FOUND)
			{
				result.code = 268435457;
			}
			else
			{
				result.code = 268435712;
			}

			// A response whose stream is not handed out gives its pooled connection back here.
			if(result.stream == null)
			{
				get.abort();
			}
		}
		catch(OutOfMemoryError e)
		{
			// We'll get an OOMerror if the image is too big to load on the
			// phone.
			
			result.code = 268435472;
			// FallbackDownloader does not fall back on this code, nor on the too-large code.
			ErrorLogger.logWithPrefix("Out of memory loading image from " + url, e);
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
			// Catch order matters: MalformedURLException, ConnectTimeoutException and
			// FileNotFoundException all extend IOException, so each is caught above with its own
			// code, and only the rest reach here.
			result.code = 268435473;
		}
		
		// Other exceptions propagate through fetch and write; FallbackDownloader catches them.
		return result;
	}
}
