/*
 * Loads the configuration from a cached file on internal storage while that file is younger than
 * maxAgeMinutes, otherwise downloads it from host plus a configurable path and the build id, and
 * uses the bundled asset when the download fails or any step throws. After loading, closeStream
 * writes the parsed JSON back to the cache file, so a successful parse from any of the three
 * sources rewrites the cache and resets its age. prepare sets both paths and must run before
 * loadConfig; without a downloader the fetch throws and the asset is used.
 */
package com.cyvotia.app340912.config;

import android.content.Context;

import com.cyvotia.app340912.cache.ResultMessages;
import com.cyvotia.app340912.download.DownloadResult;
import com.cyvotia.app340912.download.Downloader;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.module.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class RemoteConfigSource extends AssetConfigSource
{
	private Downloader downloader;
	private String host;
	private String buildId;
	
	private String localFilePath;
	private String remoteUrl;
	
	/**
	 * Left at -1 or set to zero or less, the cache is never read and every load tries the remote
	 * copy first.
	 */
	private long maxAgeMinutes = -1L;
	
	public RemoteConfigSource(String assetName, String host, String buildId)
	{
		super(assetName);
		
		this.host = host;
		this.buildId = buildId;
	}
	
	@Override
	public final void prepare(Context c)
	{
		super.prepare(c);
		
		// where we will store the data
		localFilePath = c.getFilesDir() + System.getProperty("file.separator") + getAssetName();
		
		// where to find updated config file, if necesssary
		remoteUrl = host + AppSettings.getInstance().getPropertyOrDefault("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=") + buildId;
	}
	
	@Override
	public final InputStream openStream(Context c) throws IOException
	{
		InputStream is = null;
		
		try
		{
			// check data on disk, if exists and is recent
			Logger.getLogger().debug("Checking local file path for config: " + localFilePath);
			
			File f = new File(localFilePath);
			
			// With maxAgeMinutes 30 the limit is 30 * 60 * 1000 = 1,800,000 ms, so a file modified
			// ten minutes ago is used.
			if (f.exists() && maxAgeMinutes > 0 && (System.currentTimeMillis() - f.lastModified()) < ((maxAgeMinutes * 60L) * 1000L))
			{
				Logger.getLogger().debug("Using local file path for config: " + localFilePath);
				
				is = new FileInputStream(f);
			}
			else
			{
				Logger.getLogger().debug("Checking remote file path for config: " + remoteUrl);
								
				DownloadResult dr = downloader.fetch(remoteUrl, null);
				
				// remote download succeeded
				if ((dr.code & 0x11000000) == 0x01000000)
				{
					Logger.getLogger().debug("Using remote file path for config: " + remoteUrl);
					
					is = dr.stream;
				}
				// remote fetch failure, revert to default
				else
				{
					Logger.getLogger().warn("Live config download failed with result [" + ResultMessages.getMessage(dr.code) + "], reverting to default");
					
					is = super.openStream(c);
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.logError(e);
			
			// exceptions reading from local disk or remote server means no live data, revert to default behavior
			is = super.openStream(c);
		}
		
		return is;
	}
	
	@Override
	public final void closeStream(Context c, InputStream is, JSONObject json) throws IOException
	{
		// The input stream is closed before the cache is written.
		super.closeStream(c, is, json);
		
		if (json != null)
		{
			FileOutputStream fos = null;
			
			try
			{
				fos = new FileOutputStream(localFilePath);
				// Writes the compact JSON text with the platform default charset; a write failure
				// throws from closeStream and, because loadConfig calls it in finally, fails the
				// load even after a good parse.
				fos.write(json.toString().getBytes());
				fos.flush();
			}
			finally
			{
				if (fos != null)
				{ fos.close(); }
			}
		}
	}
	
	public final void setDownloader(Downloader d) { downloader = d; }
	public final void setMaxAgeMinutes(long maxAgeMinutes) { this.maxAgeMinutes = maxAgeMinutes; }
}
