/*
 * Hashes a string to 32 lowercase hex digits of MD5, sharing one static MessageDigest created when
 * the class loads.
 */
package com.cyvotia.app340912.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app340912.error.ErrorLogger;

public final class Md5Utils
{
	private static MessageDigest digest = null;
	
	static
	{
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
        catch (NoSuchAlgorithmException e)
        {
        	ErrorLogger.logError(e);
        }
	}
	
	public static String md5HexPadded(String seed)
	{
		String result = seed;
		String md5 = null;
        try
		{
        	if(digest == null)  digest = MessageDigest.getInstance("MD5");
            byte[] data = digest.digest(seed.getBytes());
            BigInteger bi = new BigInteger(1, data);
            // BigInteger drops leading zero digits, so the loop pads to 32: a digest whose first
            // byte is 0x0a prints 31 digits, and one "0" is added.
            md5 = bi.toString(16);
            while (md5.length() < 32) {
    		    md5 = "0" + md5;
    		}
    		result = md5;
		}
        catch (NoSuchAlgorithmException e)
        {
        	ErrorLogger.logError(e);
        }
		// If MD5 is unavailable, the input itself is returned.
		return result;
	}
}
