/*
 * Places the whole-cache store file in the same cache directory that AndroidCachePersistable uses
 * for per-entry files.
 */
package com.cyvotia.app340912.cache.store;

import android.content.Context;

import com.cyvotia.app340912.AppContainer;

import java.io.File;

public final class AppCacheStore extends CacheStore {

    public AppCacheStore(String fileName) {
        super(fileName);
    }

    @Override
    public final File getDirectory(Context context) {
        return AppContainer.getInstance().getStorage().getCacheDirProvider().getCacheDir(context);
    }
}
