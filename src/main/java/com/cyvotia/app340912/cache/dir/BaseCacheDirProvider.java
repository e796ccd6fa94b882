/*
 * Returns the given context's internal cache directory on every call and holds no state.
 */
package com.cyvotia.app340912.cache.dir;

import android.content.Context;

import java.io.File;

/**
 * Provides the app's internal cache dir; the fallback of the other providers.
 */
public class BaseCacheDirProvider implements CacheDirProvider {

	@Override
	public File getCacheDir(Context context) {
		return context.getCacheDir();
	}
}
