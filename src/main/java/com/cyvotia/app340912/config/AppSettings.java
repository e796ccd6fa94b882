/*
 * Keeps one process-wide set of key/value properties read from the app.conf asset and offers typed
 * lookups with fallbacks. Until load succeeds every lookup sees an empty Properties and returns
 * its default.
 */
package com.cyvotia.app340912.config;

import android.content.Context;

import com.cyvotia.app340912.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppSettings
{
	private static final AppSettings instance = new AppSettings();
	
	private final Properties properties = new Properties();
	private boolean loaded = false;
	
	public static final AppSettings getInstance()
	{ return instance; }
	
	/**
	 * Unlike getProperty, a blank value also falls back to the default.
	 */
	public final String getPropertyOrDefault(String propertyName, String defaultValue)
	{
		String s = properties.getProperty(propertyName);
		
		return StringUtils.isBlank(s) ? defaultValue : s;
	}
	
	public final String getProperty(String propertyName)
	{ return properties.getProperty(propertyName); }
	
	public final float getFloatProperty(String propertyName)
	{
		String s = getProperty(propertyName);
		
		// A missing key gives 0; text that is not a float throws NumberFormatException.
		return s == null ? 0F : Float.parseFloat(s);
	}
	
	public final int getIntProperty(String propertyName, int defaultValue)
	{
		String s = getProperty(propertyName);
		
		return s == null ? defaultValue : Integer.parseInt(s);
	}
	
	public final long getLongProperty(String propertyName, long defaultValue)
	{
		String s = getProperty(propertyName);
		
		return s == null ? defaultValue : Long.parseLong(s);
	}
	
	public final boolean getBooleanProperty(String propertyName)
	{
		String s = getProperty(propertyName);
		
		// A missing key counts as true, while any present value other than a case-insensitive
		// "true" counts as false.
		return s == null ? true : Boolean.parseBoolean(s);
	}
	
	/**
	 * Synchronized with the loaded flag so the asset is read at most once; if opening or parsing
	 * throws, loaded stays false and the next call tries again.
	 */
	public final synchronized void load(Context c) throws IOException
	{
		if (!loaded)
		{
			InputStream is = null;
			
			try
			{
				is = c.getAssets().open("app.conf");
				properties.load(is);
			}
			finally
			{
				if (is != null)
				{ is.close(); }
			}
			
			loaded = true;
		}
	}
}
