/*
 * Abstract logging API with four severities; isDebugEnabled reports whether debug output is
 * written.
 */
package com.cyvotia.app340912.logging;

public abstract class Logger {

	public abstract void debug(final String msg);

	public abstract void info(final String msg);

	public abstract void warn(final String msg);

	public abstract void warn(final String msg, final Throwable t);

	public abstract void error(final String msg);

	public abstract void error(final String msg, final Throwable t);

	public abstract boolean isDebugEnabled();
}
