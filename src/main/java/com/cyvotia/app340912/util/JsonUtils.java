/*
 * Parses a whole stream as one UTF-8 JSON object; a null stream reads as empty text, which makes
 * the parser throw JSONException.
 */
package com.cyvotia.app340912.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils
{

	public static final JSONObject readJson(InputStream stream) throws IOException, JSONException
    {
    	return new JSONObject(StreamUtils.readStringWithCharset(stream, "UTF-8"));
    }
}
