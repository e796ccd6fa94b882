/*
 * Renders a throwable's full stack trace, including its causes, into a string.
 */
package com.cyvotia.app340912.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class StackTraces
{
	public static final String getStackTraceText(Throwable error)
	{
		String stackTrace = error.getMessage();

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer, true);
		error.printStackTrace(printWriter);
		try
		{
            printWriter.flush();
			writer.flush();
			// If flushing throws, the throwable's message is returned instead of the trace.
			stackTrace = writer.toString();
		} catch (IOException e)
		{
		}
		
		return stackTrace;
	}
}
