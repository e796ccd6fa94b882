/*
 * Reads whole streams as text line by line, either as one string or as an array of lines. The
 * stream is left open for the caller to close.
 */
package com.cyvotia.app340912.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtils
{
	public static final String readString(InputStream stream) throws IOException
	{
		return readStringWithCharset(stream, "UTF-8");
	}
	public static final String readStringWithCharset(InputStream stream, String encoding) throws IOException
	{
		String result = "";
		
		if (stream != null)
		{
			StringBuilder fileContent = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, encoding));  
			String line = null;  
			while ((line = reader.readLine()) != null) {  
				// Every line, the last included, ends with a newline, so CRLF input comes back
				// with LF endings; a null stream gives an empty string.
				fileContent.append(line).append("\n");  
			}
			result = fileContent.toString();
		}
		
		return result;
	}
	
	public static final String[] readLines(InputStream stream) throws IOException
	{
		String[] result = null;
		
		if (stream != null)
		{
			List lines = new LinkedList();			
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));  
			String line = null;
			while ((line = reader.readLine()) != null) {
                // Each array entry keeps a trailing newline, and a null stream gives null, not an
                // empty array.
                lines.add(line +"\n");
			}
			result = (String[]) lines.toArray(new String[lines.size()]); 	
		}
		
		return result;
	}
}
