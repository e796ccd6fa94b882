/*
 * Tests strings for blankness; the second test also treats " NULL " as blank, ignoring case and
 * surrounding whitespace.
 */
package com.cyvotia.app340912.util;

public final class StringUtils
{
	public static final boolean isBlank(final String test)
	{
		return test == null || test.trim().length() == 0;
	}
	public static final boolean isBlankOrNullText(final String test)
	{
        return isBlank(test) || test.trim().equalsIgnoreCase("null");
	}
	
	
}
