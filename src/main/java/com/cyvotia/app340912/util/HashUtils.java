/*
 * Computes the MD5 of a string's bytes in the platform default charset, as lowercase hex.
 */
package com.cyvotia.app340912.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app340912.error.ErrorLogger;

public final class HashUtils
{
	public static final String md5Hex(String seed)
	{
		String result = "";
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(seed.getBytes());
            byte[] data = md5.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i=0; i<data.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "ff", and single digits
                // get a leading zero, so 0x05 becomes "05".
                String digitString = Integer.toHexString(0xFF & data[i]);
                if (digitString.length()==1) hexString.append("0");
                hexString.append(digitString);
            }
            result = hexString.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			ErrorLogger.logError(e);
		}
		// Returns an empty string if MD5 is unavailable.
		return result;
	}
	
}
