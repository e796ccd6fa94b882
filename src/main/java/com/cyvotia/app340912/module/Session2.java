package com.cyvotia.app340912.module;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app340912.cache.dir.CacheDirProvider;
import com.cyvotia.app340912.cache.dir.DefaultCacheDirProvider;
import com.cyvotia.app340912.cache.dir.ExternalCacheDirProvider;

/**
 * Holds the cache directory provider, which is chosen once per start.
 */
public final class Session2 extends AbstractModule {
	private CacheDirProvider platform;

	@Override
	protected final boolean initialize(Context context) {
		if (platform == null) {
			// pick the implementation by platform version
			if (Build.VERSION.SDK_INT > 7) {
				platform = new ExternalCacheDirProvider();
			} else {
				platform = new DefaultCacheDirProvider();
			}
		}
		return true;
	}

	/**
	 * @see com.cyvotia.app340912.module.AbstractModule#release(android.content.Context)
	 */
	@Override
	protected final void release(Context context) {
		// Cleared on stop, so getPlatform returns null until start runs again.
		platform = null;
	}

	/**
	 * @return the platform
	 */
	public final CacheDirProvider getPlatform() {
		return platform;
	}
}
