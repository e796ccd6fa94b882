/*
 * Turns bytes into single-line URL-safe Base64 text and back through Android's Base64, with one
 * shared flag set so that encoding and decoding always agree.
 */
package com.cyvotia.app340912.util;

import android.util.Base64;

/**
 * Encodes bytes as URL-safe Base64 on one line, so the result holds no '|', ':', ',' or line
 * break and can sit inside the cache store's line format.
 */
public final class Codec
{
	/**
	 * Both flags must match on encode and decode: URL_SAFE uses '-' and '_' in place of '+' and
	 * '/', and NO_WRAP leaves out line breaks.
	 */
	private static final int FLAGS = Base64.NO_WRAP | Base64.URL_SAFE;

	public static final String encode(byte[] data)
	{
		return Base64.encodeToString(data, FLAGS);
	}

	public static final byte[] encodeBytes(byte[] data)
	{
		return Base64.encode(data, FLAGS);
	}

	/**
	 * Surrounding whitespace, such as the trailing newline readLines keeps, is ignored.
	 */
	public static final byte[] decode(String data)
	{
		return Base64.decode(data.trim(), FLAGS);
	}

	/**
	 * Bytes are turned back into a String with the platform charset, as encoding callers use it.
	 */
	public static final String decodeString(String data)
	{
		return new String(decode(data));
	}
}
