/*
 * Callback reporting success, or failure with an integer error code.
 */
package com.cyvotia.app340912;

public interface IntCallback {
	public void onSuccess();
	public void onFailure(int errorCode);
}
