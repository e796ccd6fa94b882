/*
 * Result callback tied to a BaseActivity. Each progress report posts empty message 10002 to the
 * activity's handler, and errors are passed to ErrorLogger. Results and successes are ignored.
 */
package com.cyvotia.app340912.callback;

import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;

public final class ActivityCallback
    implements
        ResultCallback {

    private BaseActivity activity;

    public ActivityCallback(final BaseActivity act) {
        this.activity = act;
    }

    @Override
    public void onResult(final String s) {

    }

    @Override
    public void onProgress(final Object next, final Integer result) {

        // The progress values are not forwarded; only the message code reaches the handler.
        this.activity.getHandler().sendEmptyMessage(10002);
    }

    @Override
    public void onError(final Exception error, final Integer errcode) {
        ErrorLogger.logError(error);
    }

    @Override
    public void onSuccess(final Object o, final Integer errcode) {
    }

}
