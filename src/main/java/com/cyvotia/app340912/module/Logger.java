/*
 * Wraps one AndroidLogger created with the module and resets its level on each initialize. The
 * static getLogger finds this module in AppContainer under loggerKey, so it needs that component
 * to be registered.
 */
package com.cyvotia.app340912.module;

import android.content.Context;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.logging.AndroidLogger;

public final class Logger extends AbstractModule {
	private AndroidLogger logger;

	public Logger() {
		logger = new AndroidLogger();
	}

	/**
	 * @see com.cyvotia.app340912.module.AbstractModule#initialize(android.content.Context)
	 */
	@Override
	protected final boolean initialize(Context context) {
		if (logger != null)
			logger.resetLevel();
		return true;
	}

	public static final com.cyvotia.app340912.logging.Logger getLogger() {
		return ((Logger)AppContainer.getInstance().getComponent(AppContainer.loggerKey)).logger;
	}
}
