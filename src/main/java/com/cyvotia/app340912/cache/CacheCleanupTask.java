package com.cyvotia.app340912.cache;

import java.util.TimerTask;

/**
 *
 * CacheCleanupTask implements a TimerTask that, when scheduled, will
 * perform a clean up on a Cache.
 *
 */
final class CacheCleanupTask extends TimerTask {

    private Cache owner;

    CacheCleanupTask(final Cache owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // TimerTask runs on the Timer's own thread, not the thread using the cache.
        this.owner.cleanup();
    }

}
