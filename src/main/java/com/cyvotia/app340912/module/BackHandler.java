/*
 * Reports sessions and errors to the Flurry agent while the "flurry.enabled" setting is on.
 * onSessionStart opens an agent session with the cached "flurry.id" key and sets sessionStarted.
 * reportError and onSessionEnd act only while that flag is set, so errors raised before a session
 * starts or after it ends are dropped.
 */
package com.cyvotia.app340912.module;

import android.content.Context;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.config.AppSettings;
import com.cyvotia.app340912.util.StackTraces;
import com.flurry.android.FlurryAgent;

public final class BackHandler extends AbstractModule {
	private static final BackHandler INSTANCE = new BackHandler();

	private String apiKey = null;

	private boolean sessionStarted = false;

	@Override
	protected final boolean initialize(Context context) {
		// Only fills the key cache; onSessionStart reads the key again through getApiKey.
		this.getApiKey();
		return true;
	}

	public final void reportError(Throwable e) {
		if (BackHandler.isEnabled() && this.sessionStarted) {
			final String message = e.getMessage();
			// Falls back to the simple class name when there is no message, e.g. a bare
			// NullPointerException reports "NullPointerException".
			final String summary = message == null ? e.getClass().getSimpleName() : message;
			String stack = StackTraces.getStackTraceText(e);
			// Caps the stack text at 255 characters: a 1000-character trace sends only its first
			// 255.
			if (stack != null && stack.length() > 255) {
				stack = stack.substring(0, 255);
			}
			FlurryAgent.onError(summary, stack, e.getClass().getSimpleName());
		}
	}

	@Override
	public final void onSessionStart(Context context) {
		super.onSessionStart(context);
		if (BackHandler.isEnabled()) {
			Logger.getLogger().info("Flurry start session");
			FlurryAgent.onStartSession(context, this.getApiKey());
			this.sessionStarted = true;
		}
	}

	@Override
	public final void onSessionEnd(Context context) {
		super.onSessionEnd(context);
		if (BackHandler.isEnabled() && this.sessionStarted) {
			Logger.getLogger().info("Flurry end session");
			FlurryAgent.onEndSession(context);
			this.sessionStarted = false;
		}
	}

	private final String getApiKey() {
		// Read from settings once and cached; if the property is missing, the value stays null, so
		// each call reads it again.
		if (this.apiKey == null) {
			this.apiKey = AppContainer.getInstance().getConfig().getConfigManager().getProperty("flurry.id");
		}
		return this.apiKey;
	}

	private static boolean isEnabled() {
		AppSettings settings = AppContainer.getInstance().getConfig().getConfigManager();
		if (settings != null)
			return settings.getBooleanProperty("flurry.enabled");
		return false;
	}
}
