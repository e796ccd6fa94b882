/*
 * Resolves the cache directory once and keeps it in the inherited cacheDir field. When external
 * storage is mounted it uses the context's external cache directory; otherwise it falls back to
 * the parent's lookup.
 */
package com.cyvotia.app340912.cache.dir;

import android.content.Context;

import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.util.StorageUtils;

import java.io.File;

public final class ExternalCacheDirProvider extends DefaultCacheDirProvider {

	@Override
	public final File getCacheDir(Context context) {
		if(cacheDir == null) {
			if(StorageUtils.isExternalStorageMounted()) {
				cacheDir = context.getExternalCacheDir();
				if(cacheDir != null && !cacheDir.exists()) {
					if(!cacheDir.mkdirs()) {
						Logger.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
						// Cleared first, or the parent would return the field as already resolved.
						cacheDir = null;
						cacheDir = super.getCacheDir(context);
					}
				} else if(cacheDir == null) {
					cacheDir = super.getCacheDir(context);
				}
			} else {
				cacheDir = super.getCacheDir(context);
			}
		}
		return cacheDir;
	}
}
