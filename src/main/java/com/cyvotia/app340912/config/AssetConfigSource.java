/*
 * Reads the configuration JSON from a named asset in the application package and, once parsing
 * ends, just closes that stream, ignoring the parsed JSON.
 */
package com.cyvotia.app340912.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetConfigSource extends ConfigLoader
{
	private String assetName;
	
	public AssetConfigSource(String assetName)
	{ this.assetName = assetName; }
	
	@Override
	public InputStream openStream(Context c) throws IOException
	{ return c.getAssets().open(assetName); }
	
	@Override
	public void closeStream(Context c, InputStream is, JSONObject json) throws IOException
	{
		if (is != null)
		{ is.close(); }
	}
	
	/**
	 * Lets subclasses reuse the asset name, as RemoteConfigSource does for its cached file name.
	 */
	protected final String getAssetName() { return assetName; }
}
