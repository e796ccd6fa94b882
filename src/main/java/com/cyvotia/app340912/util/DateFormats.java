/*
 * Holds shared date patterns. httpDate uses English day and month names and shortDateTime uses the
 * default locale, and neither may be used by two threads at once.
 */
package com.cyvotia.app340912.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats
{
	public static final DateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	public static final DateFormat shortDateTime = new SimpleDateFormat("dd MMM yyyy h:mm a");
	private static DateFormat timeOnly = new SimpleDateFormat("h:mm a");	
	private static DateFormat monthDayTime = new SimpleDateFormat("MM/dd h:mm a");
}
