/*
 * Worker thread for one LoadQueue. It drains pending requests one at a time, waiting for each
 * LoadTask before polling the next. It then waits on its own monitor until enqueue or restart
 * wakes it.
 */
package com.cyvotia.app340912.cache.load;

import com.cyvotia.app340912.error.ErrorLogger;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

final class LoadThread extends Thread {

    private LoadQueue queue;

    public LoadThread(LoadQueue queue) {
        super("CacheableLoadDataTaskQueue");
        this.queue = queue;
    }

    @Override
    public final void run() {
        // The queue is marked live only once the thread actually runs. stopped becomes true only
        // after the loop exits, and CacheLoader reads it to restart the queue.
        queue.running = true;
        queue.stopped = false;
        while (queue.running) {
            while (!queue.pending.isEmpty()) {
                LoadRequest request = (LoadRequest) queue.pending.poll();
                queue.currentTask = new LoadTask();
                queue.currentTask.execute(request);
                try {
                    // Blocks until the background part of the task finishes. A task cancelled by
                    // cancelCurrent throws CancellationException here, and the loop moves on to
                    // the next request.
                    queue.currentTask.get();
                } catch (InterruptedException ie) {
                } catch (CancellationException ce) {
                } catch (ExecutionException ee) {
                    ErrorLogger.logError(ee);
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }

            if (queue.running) {
                synchronized (this) {
                    // Checked again under the lock, because restart clears running and enqueue
                    // adds while holding it.
                    if (queue.running && queue.pending.isEmpty()) {
                        try {
                            this.wait();
                        } catch (java.lang.InterruptedException e) {
                        }
                    }
                }
            }
        }

        queue.stopped = true;
    }
}
