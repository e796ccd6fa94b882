/*
 * Logger that writes to Android's Log under the tag CyvoTia, filtering by a numeric level. Each
 * method logs only when level is at or below its own threshold (DEBUG 1, INFO 2, WARN 3, ERROR 4).
 * level starts at DEBUG and resetLevel only ever sets it back to DEBUG, so every check passes.
 */
package com.cyvotia.app340912.logging;

import android.util.Log;

public final class AndroidLogger extends Logger {
	public final static String TAG = "CyvoTia";

	private static int DEBUG = 1;
	private static int INFO = 2;
	private static int WARN = 3;
	private static int ERROR = 4;

	private int level = DEBUG;

	@Override
	public final boolean isDebugEnabled() {
		return this.level <= DEBUG;
	}

	@Override
	public final void debug(String msg) {
		if (this.level <= DEBUG) {
			Log.d(TAG, msg);
		}
	}

	@Override
	public final void error(String msg) {
		if (this.level <= ERROR) {
			Log.e(TAG, msg);
		}
	}

	@Override
	public final void error(String msg, Throwable t) {
		if (this.level <= ERROR) {
			Log.e(TAG, msg, t);
		}
	}

	@Override
	public final void info(String msg) {
		if (this.level <= INFO) {
			Log.i(TAG, msg);
		}
	}

	@Override
	public final void warn(String msg) {
		if (this.level <= WARN) {
			Log.w(TAG, msg);
		}
	}

	@Override
	public final void warn(String msg, Throwable t) {
		if (this.level <= WARN) {
			Log.w(TAG, msg, t);
		}
	}
	
	public final void resetLevel(){
		this.level = DEBUG;
	}
}
