/*
 * Looks up a Loadable entry by key and either reports its stored status to the callback at once or
 * queues a background load on a LoadQueue, which init creates and starts. Entries whose status is
 * in the success category are processed on every call, while entries with other statuses are
 * retried only while fewer than maxAttempts loads have been queued for them. Immediate answers
 * call onProgress and then onSuccess on the calling thread. Queued loads report later through
 * LoadTask.
 */
package com.cyvotia.app340912.cache.load;

import android.content.Context;

import com.cyvotia.app340912.cache.Cache;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.module.Logger;

public class CacheLoader extends Cache {

    /**
     * A value of zero or less turns the cap off, because the check below needs maxAttempts > 0.
     */
    private int maxAttempts = 5;
    private LoadQueue loadQueue;

    public CacheLoader(Context context, int initialCapacity, int maxCapacity) {
        super(context, initialCapacity, maxCapacity);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        loadQueue = new LoadQueue();
        loadQueue.restart();
    }

    public final void cancelLoad() {
        if (loadQueue != null) {
        	loadQueue.cancelCurrent();
        }
    }

    /**
     * init must have run before an entry needs fetching, because the queue is only created there.
     */
    public final void load(Comparable key, ResultCallback callback) {
        Loadable task = (Loadable) super.get(key);
        if (task != null) {
            int status = task.getStatus();
            // 0x01000000 in the category bits (0x11000000) marks a success status
            boolean reprocess = isForceLoad() || (task.getStatus() & 0x11000000) == 16777216;

            // Example: a new RemoteCachePersistable has status 17895697 (0x01111111), whose
            // category bits are 0x01000000, so it skips this block and goes on to be processed. An
            // error status such as 268435457 (category 0x10000000) lands here and is retried only
            // under the cap.
            if (!reprocess) {
                // Once the cap is reached, the entry's stored status is reported again and no new
                // load is queued.
                if (maxAttempts > 0 && task.getAttempts() >= maxAttempts) {
                    Logger.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
                    reprocess = false;
                } else {
                    reprocess = true;
                }
            }

            if (reprocess) {
                // An entry that reports itself cached is answered at once with code 16777232, and
                // no load is queued or counted.
                if (task.isCached()) {
                    callback.onProgress(task, 16777232);
                    callback.onSuccess(task, Integer.valueOf(16777232));
                } else {
                    // The attempt is counted when the request is queued, not when it finishes, so
                    // cancelled or failed loads still count towards maxAttempts.
                    task.incrementAttempts();
                    // A queue whose thread has left its loop would never run the request, so it is
                    // restarted first. Restarting also discards any requests still pending.
                    if (loadQueue.isStopped()) {
                        Logger.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
                        loadQueue.restart();
                    }
                    LoadRequest request = new LoadRequest(task, callback, context);
                    loadQueue.enqueue(request);
                }
            } else {
                callback.onProgress(task, status);
                callback.onSuccess(task, Integer.valueOf(status));
            }

        } else {
            // When there is no entry for the key, code 268435457 is reported with a null task, so
            // callbacks must accept null.
            callback.onProgress(null, 268435457);
            callback.onSuccess(null, Integer.valueOf(268435457));
        }
    }

    /**
     * A subclass returning true bypasses the attempt cap and reprocesses every entry.
     */
    protected boolean isForceLoad() {
        return false;
    }

    public final void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }
}
