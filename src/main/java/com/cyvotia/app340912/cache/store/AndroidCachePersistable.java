/*
 * Keeps one cache entry in its own file in the app's cache directory, named by the subclass, and
 * supplies file streams for FilePersistable's line-based read and write. save and exists wrap
 * write and read so that any exception is logged and reported as false. getSize and onRemove work
 * on the same file.
 */
package com.cyvotia.app340912.cache.store;

import android.content.Context;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.cache.Cacheable;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.module.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements Cacheable {

    /**
     * Resolved once by getFile and then reused, so getFileName must return its final value by the
     * first call. Later changes to the name do not move the file.
     */
    private File file;

    public abstract String getFileName();

    public final File getFile(Context context) {
        if (file == null) {
            File cacheDir = AppContainer.getInstance().getStorage().getCacheDirProvider().getCacheDir(context);
            file = new File(cacheDir.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }
        return file;
    }

    @Override
    public final long getSize(Context context) {
        File file = getFile(context);
        long size = 0;
        if (file != null && file.exists()) {
            size = file.length();
        }
        return size;
    }

    @Override
    public boolean onRemove(Context context, boolean remove) {
        if (remove) {
            File file = getFile(context);
            if (file != null && file.exists()) {
                Logger.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
                return file.delete();
            }
        }
        return true;
    }

    @Override
    public final boolean save(Context context) {
        boolean result = false;

        try {
            result = write(context);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        return result;
    }

    @Override
    public final boolean exists(Context context) {
        boolean result = false;

        try {
            result = read(context);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        return result;
    }

    @Override
    protected final OutputStream openOutputStream(Context context) throws FileNotFoundException {
        return new FileOutputStream(getFile(context));
    }

    @Override
    protected final InputStream openInputStream(Context context) throws FileNotFoundException {
        return new FileInputStream(getFile(context));
    }
}
