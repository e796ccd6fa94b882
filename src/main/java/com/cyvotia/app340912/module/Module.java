package com.cyvotia.app340912.module;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * Contract for app components with lifecycle hooks. start and stop take the Context used for setup
 * and teardown.
 */
public interface Module {
	boolean isAvailable();

	void onSessionStart(Context context);

	void onSessionEnd(Context context);

	void onPause(Context context);

	void onResume(Context context);

	/**
	 * Perfectly safe to call start more than once
	 */
	void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

	/**
	 * Perfectly safe to call stop more than once
	 */
	void stop(Context context) throws IOException;
}
