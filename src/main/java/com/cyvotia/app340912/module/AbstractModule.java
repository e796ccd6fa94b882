/*
 * Base class that makes start and stop idempotent around one initialized flag: start runs the
 * subclass's initialize only while the flag is false and stores its result, and stop clears the
 * flag before calling release. The lifecycle hooks do nothing and isAvailable returns true unless
 * a subclass overrides them.
 */
package com.cyvotia.app340912.module;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class AbstractModule implements Module {
	/**
	 * Stays false when initialize throws or returns false, so the next start calls initialize
	 * again and stop skips release.
	 */
	private boolean initialized = false;

	/** 
	 * @see com.cyvotia.app340912.module.Module#isAvailable()
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}

	/** 
	 * @see com.cyvotia.app340912.module.Module#onSessionStart(android.content.Context)
	 */
	@Override
	public void onSessionStart(Context context) {
	}

	/** 
	 * @see com.cyvotia.app340912.module.Module#onSessionEnd(android.content.Context)
	 */
	@Override
	public void onSessionEnd(Context context) {
	}

	/** 
	 * @see com.cyvotia.app340912.module.Module#onPause(android.content.Context)
	 */
	@Override
	public void onPause(Context context) {
	}

	/** 
	 * @see com.cyvotia.app340912.module.Module#onResume(android.content.Context)
	 */
	@Override
	public void onResume(Context context) {
	}

	/** 
	 * @see com.cyvotia.app340912.module.Module#start(android.content.Context)
	 */
	@Override
	public final void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
		if (!initialized) {
			initialized = initialize(context);
		}
	}

	protected abstract boolean initialize(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

	/** 
	 * @see com.cyvotia.app340912.module.Module#stop(android.content.Context)
	 */
	@Override
	public final void stop(Context context) throws IOException {
		if (initialized) {
			// Cleared before release runs, so a release that throws still leaves the module ready
			// to start again.
			initialized = false;
			release(context);
		}
	}

	protected void release(Context context) throws IOException {
	}
}
