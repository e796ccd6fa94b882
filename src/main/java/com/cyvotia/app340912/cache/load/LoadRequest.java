/*
 * Bundles the entry to load, the callback to notify and the Context to load with, passed from
 * CacheLoader through LoadQueue to LoadTask. Nothing can change the fields after construction.
 */
package com.cyvotia.app340912.cache.load;

import android.content.Context;

import com.cyvotia.app340912.callbacks.ResultCallback;

public final class LoadRequest {

    private ResultCallback listener;
    private Loadable task;
    private Context context;

    public LoadRequest(Loadable task, ResultCallback listener, Context context) {
        this();
        this.listener = listener;
        this.task = task;
        this.context = context;
    }

    public LoadRequest() {
    }

    public final ResultCallback getListener() {
        return listener;
    }

    public final Loadable getTask() {
        return task;
    }

    public final Context getContext() {
        return context;
    }
}
