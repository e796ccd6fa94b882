/*
 * Exposes a static flag that is true only when the lookup at class load finds
 * getExternalFilesDir(String) on Context; if the Context class itself is missing, class loading
 * fails.
 */
package com.cyvotia.app340912.util;

public final class ExternalFilesSupport {
	
	private static boolean externalFilesDirAvailable;
	
	// checks via reflection whether Context offers getExternalFilesDir
	static {
		try {
			Class<?> contextClass = Class.forName("android.content.Context");
			contextClass.getDeclaredMethod("getExternalFilesDir", new Class[]{String.class});
			externalFilesDirAvailable = true;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {}
	}
	
	public static boolean isExternalFilesDirAvailable() {
		return externalFilesDirAvailable;
	}
}
