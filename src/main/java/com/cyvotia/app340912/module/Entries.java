package com.cyvotia.app340912.module;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Captures display metrics and resources at start. Both getters return null before start.
 */
public final class Entries extends AbstractModule {
	/** the metrics of the current device */
	private DisplayMetrics metrics;
	/** global reference to application resources */
	private Resources resources;

	@Override
	protected final boolean initialize(Context context) {
		// Metrics reflect the default display at start time and are only read again on the next
		// start.
		metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		resources = context.getResources();
		return true;
	}

	/**
	 * @return the metrics
	 */
	public final DisplayMetrics getMetrics() {
		return metrics;
	}

	/**
	 * @return the resources
	 */
	public final Resources getResources() {
		return resources;
	}
}
