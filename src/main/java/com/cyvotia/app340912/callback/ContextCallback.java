/*
 * Result callback that holds any Context. Progress reports post empty message 10005 to the handler
 * only when that Context is a BaseActivity, and errors go to ErrorLogger. Result and success calls
 * do nothing.
 */
package com.cyvotia.app340912.callback;

import android.content.Context;

import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;

public final class ContextCallback
    implements
        ResultCallback {

    private Context context;

    public ContextCallback(final Context context) {
        this.context = context;
    }

    @Override
    public void onResult(final String result) {

    }

    @Override
    public void onProgress(final Object progress, final Integer result) {
        // For a context that is not a BaseActivity, progress is silently dropped and no cast is
        // attempted.
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).getHandler().sendEmptyMessage(
                10005);
        }

    }

    @Override
    public void onError(final Exception error, final Integer errcode) {
        ErrorLogger.logError(error);
    }

    @Override
    public void onSuccess(final Object result, final Integer errcode) {
    }

}
