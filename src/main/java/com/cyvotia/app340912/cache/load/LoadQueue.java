/*
 * Runs load requests one at a time on a single daemon LoadThread, which reads these
 * package-private fields directly. enqueue adds a request and wakes the thread by notifying on the
 * thread object, which is the monitor it waits on. restart must run before enqueue, since enqueue
 * locks on the thread.
 */
package com.cyvotia.app340912.cache.load;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoadQueue {

    LoadTask currentTask;
    ConcurrentLinkedQueue pending;
    private LoadThread thread;
    boolean running;
    boolean stopped;

    public LoadQueue() {
        running = false;
        stopped = false;
        pending = new ConcurrentLinkedQueue();
    }

    public final boolean enqueue(LoadRequest request) {
        boolean retVal;
        synchronized (thread) {
            retVal = pending.add(request);
            thread.notifyAll();
        }
        return retVal;
    }

    /**
     * Stops a running worker by clearing running, dropping pending requests and cancelling the
     * current task, then starts a new daemon thread.
     */
    public final void restart() {
        if (running) {
            synchronized (thread) {
                running = false;

                pending.clear();
                cancelCurrent();

                thread.notifyAll();
            }
        }

        thread = new LoadThread(this);
        thread.setDaemon(true);
        thread.start();
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final void cancelCurrent() {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }
}
