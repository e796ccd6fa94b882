/*
 * Cache entry that can fetch its own data and tracks a status code and a count of queued load
 * attempts.
 */
package com.cyvotia.app340912.cache.load;

import android.content.Context;

import com.cyvotia.app340912.cache.Cacheable;
import com.cyvotia.app340912.callbacks.ResultCallback;

public interface Loadable extends Cacheable {

    public int load(Context context, ResultCallback callback);
    
    public boolean isCached();

    public int getStatus();

    public void setStatus(int status);

    public int getAttempts();

    public void incrementAttempts();
}
