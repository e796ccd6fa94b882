/*
 * Keeps an entry in a named file in the app's private internal storage, using the Context file
 * streams for read and write.
 */
package com.cyvotia.app340912.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {

    private String fileName;

    public InternalStoragePersistable(String fileName) {
        this.fileName = fileName;
    }

    @Override
    protected final OutputStream openOutputStream(Context context) throws FileNotFoundException {
        // MODE_PRIVATE replaces any existing content of the file.
        return context.openFileOutput(fileName, Context.MODE_PRIVATE);
    }

    @Override
    protected final InputStream openInputStream(Context context) throws FileNotFoundException {
        return context.openFileInput(fileName);
    }

    /**
     * Builds the path under getFilesDir, the directory openFileOutput writes to, and does nothing
     * if the file is absent.
     */
    public final void deleteFile(Context context) {
        File file = new File(context.getFilesDir().getAbsolutePath()
                + System.getProperty("file.separator") + fileName);

        if (file.exists()) {
            file.delete();
        }
    }
}
