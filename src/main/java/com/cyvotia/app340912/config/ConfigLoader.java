/*
 * Builds an AppConfig from a JSON document whose stream subclasses supply through openStream and
 * release through closeStream. loadConfig reads the device id, parses the stream, copies required
 * and optional keys, turns colour components into a TitleBarStyle and the modules array into an
 * ordered map keyed by URL. Whatever happens after openStream is called, closeStream receives the
 * stream and the parsed JSON, or null for either that was never obtained. prepare is an empty hook
 * that RemoteConfigSource overrides to set the paths its openStream and closeStream use.
 */
package com.cyvotia.app340912.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.util.JsonUtils;
import com.cyvotia.app340912.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigLoader
{
	public void prepare(Context c) { /* do nothing */ }
	
	public abstract InputStream openStream(Context c) throws IOException;
	public abstract void closeStream(Context c, InputStream is, JSONObject json) throws IOException;
	
	/**
	 * A missing or malformed required key throws: application, cyvotia_host, pk, display_name,
	 * configuration, the colour components, build pk and modules. Each optional key has its own
	 * try, so its absence keeps the AppConfig default.
	 */
	public final AppConfig loadConfig(Context c) throws IOException, JSONException
	{
		AppConfig conf = new AppConfig();
				
		// This runs outside the try, so a failure here propagates without closeStream being
		// called.
		TelephonyManager tm = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
		conf.setDeviceId(tm.getDeviceId());
		
		InputStream is = null;
		JSONObject json = null;
		
		try
		{
			is = openStream(c);
			// If reading or parsing throws, json stays null and closeStream gets null for it.
			json = JsonUtils.readJson(is);
			
			JSONObject app = json.getJSONObject("application");
			
			conf.setHost(json.getString("cyvotia_host").trim());
			// Trimmed and parsed, so " 42 " gives 42; non-numeric text throws
			// NumberFormatException, which is not a JSONException and leaves loadConfig.
			conf.setAppId(Integer.parseInt(app.getString("pk").trim()));
			conf.setDisplayName(app.getString("display_name").trim());
			
			JSONObject config = json.getJSONObject("configuration");
			
			conf.setTitleBar(parseTitleBarStyle(config));
			
			// Optional values are stored untrimmed, unlike the required ones above.
			try
			{ conf.setSplashUrl(app.getString("splash_url")); }
			catch (JSONException jsone) { }
			
			try
			{ conf.setAdTag(config.getString("ad_tag")); }
			catch (JSONException jsone) { }
			
			try
			{ conf.setAdType(config.getString("ad_type")); }
			catch (JSONException jsone) { }
			
			try
			{ conf.setLogin(config.getBoolean("login")); }
			catch (JSONException jsone) { }
			
			try
			{ conf.setLoginUrl(config.getString("login_url")); }
			catch (JSONException jsone) { }
			
			// This flag is read from the application object, not from configuration.
			try
			{ conf.setAllowUntrustedSsl(app.getBoolean("allow_untrusted_ssl_certificates")); }
			catch (JSONException jsone) { }
			
			conf.setBuildId(json.getJSONObject("build").getString("pk").trim());
			
			Map modules = parseModules(json);
			conf.setModules(modules);
			
			// The LinkedHashMap keeps first-insertion order, so the default is the first URL seen;
			// with URLs a, b, a the order is a, b and a maps to the third module.
			if (modules.size() > 0)
			{ conf.setDefaultModule((ModuleInfo)((Entry)(modules.entrySet()).iterator().next()).getValue()); }
		}
		finally
		{
			closeStream(c, is, json);
		}
		
		return conf;
	}
	
	private static TitleBarStyle parseTitleBarStyle(JSONObject config) throws JSONException
	{
		TitleBarStyle style = new TitleBarStyle();
		
		// header_bg_* keys feed the title background and header_title_bg_* keys feed the header
		// background; for example red 255, green 128, blue 0 gives the opaque colour 0xFFFF8000.
		style.setTitleBackgroundColor(Color.rgb(Integer.parseInt(config.getString("header_bg_red").trim()),
		Integer.parseInt(config.getString("header_bg_green").trim()),
		Integer.parseInt(config.getString("header_bg_blue").trim())));
		
		style.setHeaderBackgroundColor(Color.rgb(Integer.parseInt(config.getString("header_title_bg_red").trim()),
		Integer.parseInt(config.getString("header_title_bg_green").trim()),
		Integer.parseInt(config.getString("header_title_bg_blue").trim())));
		
		style.setSectionHeaderBackgroundColor(Color.rgb(Integer.parseInt(config.getString("section_header_bg_red").trim()),
		Integer.parseInt(config.getString("section_header_bg_green").trim()),
		Integer.parseInt(config.getString("section_header_bg_blue").trim())));
		
		style.setRowDescriptionColor(Color.rgb(Integer.parseInt(config.getString("row_desc_red").trim()),
		Integer.parseInt(config.getString("row_desc_green").trim()),
		Integer.parseInt(config.getString("row_desc_blue").trim())));
		
		int rowTitleRed = Integer.parseInt(config.getString("row_title_red").trim());
		int rowTitleGreen = Integer.parseInt(config.getString("row_title_green").trim());
		int rowTitleBlue = Integer.parseInt(config.getString("row_title_blue").trim());
		
		style.setRowTitleColor(Color.rgb(rowTitleRed, rowTitleGreen, rowTitleBlue));		
		// Stores a CSS rgb() string, so components 10, 20, 30 give rgb(10,20,30).
		style.setRowTitleColorHex("rgb(" + rowTitleRed + "," + rowTitleGreen + "," + rowTitleBlue + ")");
		
		String headerImage = null;
		try { headerImage = config.getString("header_image"); } catch (JSONException jsone) { }
		
		// A missing header_image, or one StringUtils rejects, turns the header image off.
		if (!StringUtils.isBlankOrNullText(headerImage))
		{
			style.setHeaderImageUrl(headerImage);
			style.setUsesHeaderImage(true);
		}
		else
		{
			style.setUsesHeaderImage(false);
		}
		
		return style;
	}
	
	private static Map parseModules(JSONObject json) throws JSONException
	{
		// The modules array itself is required; a missing array throws.
		JSONArray jsonMods = json.getJSONArray("modules");
		
		int len = jsonMods.length();
		Map mods = new LinkedHashMap();
		
		for (int i = 0; i < len; i++)
		{
			// Each module has its own try, so a bad entry is logged and skipped while the others
			// are kept.
			try
			{
				JSONObject mod = jsonMods.getJSONObject(i);
				JSONObject fields = mod.getJSONObject("fields");
				String name = getOptionalString(fields, "name");
				String url = getOptionalString(fields, "url");
				String type = getOptionalString(fields, "type");
				String cssSnippet = getOptionalString(fields, "css_snippet");
				String jsSnippet = getOptionalString(fields, "js_snippet");
				String iconPath = getOptionalString(fields, "icon");
				// A missing icon leaves iconPath null and throws here, which skips the module;
				// "static/icons/home.png" keeps just "home.png".
				String[] pathSegments = iconPath.split("/");
				String icon = pathSegments.length > 0 ? pathSegments[pathSegments.length - 1] : null;
				
				ModuleInfo info = new ModuleInfo();
				info.setIcon(icon);
				info.setUrl(url);
				info.setName(name);
				info.setType(type);
				info.setCssSnippet(cssSnippet);
				info.setJsSnippet(jsSnippet);
				
				// A later module with the same URL replaces the earlier value, and a null URL is
				// accepted as a key.
				mods.put(url, info);
			}
			catch (Exception e)
			{ ErrorLogger.logError(e); }
		}
		
		return mods;
	}
	
	/**
	 * Returns null for a null object or a missing key; non-string values come back in their
	 * toString form, and a JSON null yields the text null because org.json returns
	 * JSONObject.NULL.
	 */
	private static String getOptionalString(JSONObject jnode, String fieldName)
	{
		String ret = null;
		
		try
		{
			if (jnode != null)
			{
				Object o = jnode.get(fieldName);
				
				if (o != null)
				{ ret = o.toString(); }
			}
		}
		catch (JSONException e) { }
		
		return ret;
	}
}
