/*
 * Routes throwables to the app's logging. Errors go first to the back handler when one is set,
 * then to the logger, and fall back to a printed stack trace when no logger exists.
 */
package com.cyvotia.app340912.error;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.module.Logger;

public final class ErrorLogger {
	public static final void logError(Throwable error) {
		if(AppContainer.getInstance().getBackHandler() != null) {
			AppContainer.getInstance().getBackHandler().reportError(error);
		}
		com.cyvotia.app340912.logging.Logger logger = Logger.getLogger();
		if(logger != null) logger.error(error.getMessage(), error);
		else error.printStackTrace();
	}
    public static final void logWarning(String message, Throwable error) {
        Logger.getLogger().warn(message, error);
    }
    /**
     * Logs only "prefix:message" at info level, with no stack trace.
     */
    public static final void logWithPrefix(String prefix, Throwable error) {
        Logger.getLogger().info(prefix+":"+error.getMessage());
    }
}
