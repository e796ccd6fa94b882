/*
 * Wraps two downloaders so that a failed attempt by the first is retried with the second. Both
 * write and fetch call the primary and treat a thrown exception like the preset failure code. The
 * fallback is called only when the masked code is in the failure class and is neither the
 * too-large code nor the out-of-memory code. Its result is then returned as is. start and stop
 * pass the context to the primary, then the fallback.
 */
package com.cyvotia.app340912.download;

import android.content.Context;

import com.cyvotia.app340912.callbacks.StringCallback;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.error.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Try a primary downloader and use the fallback if the primary one fails
 */
public final class FallbackDownloader implements Downloader
{
	private Downloader primary;
	private Downloader fallback;
	
	public FallbackDownloader(Downloader primary, Downloader fallback) 
	{
		this.primary = primary;
		this.fallback = fallback;
	}
	
	@Override
	public int write(final String url, OutputStream out, final StringCallback updateCallback) 
	{
		// Preset so that an exception from the primary still counts as a failure and triggers the
		// fallback.
		int result = 268435712;
		
		try
		{
			result = this.primary.write(url, out, updateCallback);
		}
		catch(Exception e)
		{
			ErrorLogger.logError(e);
		}
		
		// fall back on failures, except when the file is too large or memory ran out
		if(((result & 0x11000000) == 268435456) &&
				(result != 268439568) &&
				(result != 268435472))
		{
			// E.g. 268435473 masks to 268435456 and is not excluded, so this runs. 268439568 is
			// excluded, and 16777217 masks to 16777216, so neither falls back.
			Logger.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() +
					"] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");
			
			// What the primary wrote before failing is dropped, so only the fallback's copy stays.
			if(out instanceof ByteArrayOutputStream)
			{
				((ByteArrayOutputStream) out).reset();
			}
			
			result = this.fallback.write(url, out, updateCallback);		
		}
		
		return result;
	}

	@Override
	public DownloadResult fetch(final String url, final StringCallback updateCallback) 
	{
		DownloadResult result = new DownloadResult();
		// Survives only if primary.fetch throws; any returned result replaces this object.
		result.code = 268435712;
		
		try
		{
			result = this.primary.fetch(url, updateCallback);
		}
		catch(Exception e)
		{
			ErrorLogger.logError(e);
		}
		
		if(((result.code & 0x11000000) == 268435456) &&
				(result.code != 268439568) &&
				(result.code != 268435472))
		{
			Logger.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() +
					"] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");
			
			result = this.fallback.fetch(url, updateCallback);
		}
		
		return result;
	}

	@Override
	public void start(Context context) 
	{
		// If the primary's start throws, the fallback is not started.
		this.primary.start(context);
		this.fallback.start(context);		
	}

	@Override
	public void stop(Context context) 
	{
		this.primary.stop(context);
		this.fallback.stop(context);
	}
}
