/*
 * Module that picks, in initialize, the CacheDirProvider the app uses: the external provider on
 * platform versions after ECLAIR_MR1, else the default one. initialize always reports success, and
 * release drops the choice.
 */
package com.cyvotia.app340912.module;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app340912.cache.dir.CacheDirProvider;
import com.cyvotia.app340912.cache.dir.DefaultCacheDirProvider;
import com.cyvotia.app340912.cache.dir.ExternalCacheDirProvider;

/**
 * Holds the cache directory provider, which is chosen once per start.
 */
public final class Storage extends AbstractModule {
	private CacheDirProvider cacheDirProvider;

	@Override
	protected final boolean initialize(Context context) {
		// An existing provider is kept, so repeated initialize calls do not replace it.
		if (cacheDirProvider == null) {
			// pick the implementation by platform version
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				cacheDirProvider = new ExternalCacheDirProvider();
			} else {
				cacheDirProvider = new DefaultCacheDirProvider();
			}
		}
		return true;
	}

	/**
	 * @see com.cyvotia.app340912.module.AbstractModule#release(android.content.Context)
	 */
	@Override
	protected final void release(Context context) {
		// Cleared on stop, so getCacheDirProvider returns null until start runs again.
		cacheDirProvider = null;
	}

	/**
	 * @return the cache directory provider
	 */
	public final CacheDirProvider getCacheDirProvider() {
		return cacheDirProvider;
	}
}
