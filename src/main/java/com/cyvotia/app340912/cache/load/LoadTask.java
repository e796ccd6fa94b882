/*
 * Runs one LoadRequest on an AsyncTask. The entry's load runs in the background, and its result is
 * stored as the entry's status and sent to onProgress. onSuccess receives the same code on the
 * main thread in onPostExecute.
 */
package com.cyvotia.app340912.cache.load;

import android.os.AsyncTask;

import com.cyvotia.app340912.error.ErrorLogger;

public final class LoadTask extends AsyncTask<LoadRequest, Void, Integer> {

    private LoadRequest request;

    @Override
    protected final Integer doInBackground(LoadRequest[] params) {
        return load(params);
    }

    @Override
    protected final void onPostExecute(Integer statusCode) {
        if (request != null && request.getListener() != null) {
            request.getListener().onSuccess(request.getTask(), statusCode);
        }
    }

    private Integer load(LoadRequest... params) {
        int statusCode;
        try {
            request = params[0];
            statusCode = request.getTask().load(request.getContext(), request.getListener());
            request.getTask().setStatus(statusCode);
            if (request.getListener() != null) {
                request.getListener().onProgress(request.getTask(), statusCode);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            // Any exception yields 268435712 without changing the stored status or calling
            // onProgress.
            statusCode = 268435712;
        }
        return statusCode;
    }
}
