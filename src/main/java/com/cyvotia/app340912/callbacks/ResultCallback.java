/*
 * Callback adding status-coded error, success and progress reports to StringCallback's plain
 * result.
 */
package com.cyvotia.app340912.callbacks;

public abstract interface ResultCallback extends StringCallback {
    public abstract void onError(Exception ex, Integer status);
    public abstract void onSuccess(Object data, Integer status);
    public abstract void onProgress(Object data, Integer status);
}
