package com.cyvotia.app340912.cache.dir;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.util.StorageUtils;

import java.io.File;

/**
 * Provides a cache dir on external storage when it is mounted,
 * otherwise falls back to the parent provider.
 */
public class DefaultCacheDirProvider extends BaseCacheDirProvider {
	
	protected File cacheDir = null;

	@Override
	public File getCacheDir(Context context) {
		// Cached after the first call, even if storage is unmounted later.
		if(cacheDir == null) {
			if(StorageUtils.isExternalStorageMounted()) {
				// For package a.b this gives <external root>/Android/data/a.b/cache/.
				cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+context.getPackageName()+"/cache/");
				// An existing directory is used as is. Only a failed mkdirs falls back to
				// BaseCacheDirProvider.
				if(!cacheDir.exists() && !cacheDir.mkdirs()) {
					Logger.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
					cacheDir = super.getCacheDir(context);
				}
			} else {
				cacheDir = super.getCacheDir(context);
			}
		}
		
		return cacheDir;
	}
}
