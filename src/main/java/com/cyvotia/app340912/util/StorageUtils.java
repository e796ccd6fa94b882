/*
 * Reports true only when external storage is mounted read-write.
 */
package com.cyvotia.app340912.util;

import android.os.Environment;

public final class StorageUtils
{
	public static final boolean isExternalStorageMounted()
	{
		return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
	}
}
