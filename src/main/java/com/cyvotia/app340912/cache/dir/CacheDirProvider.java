package com.cyvotia.app340912.cache.dir;

import android.content.Context;

import java.io.File;

/**
 * Resolves the directory used for cached files.
 */
public interface CacheDirProvider {

	/**
	 * context supplies the package name and storage locations. The shown implementations resolve
	 * once and keep the result.
	 */
	File getCacheDir(Context context);
}
