/*
 * Keeps a time-limited, size-capped store of Cacheable items under Comparable keys. Two structures
 * must stay in step: entries maps each key to its TimedEntry, and expiries holds one CacheKey per
 * entry in expiry order, so every put and remove updates both. A timer started by setReapCycle or
 * resume calls cleanup through CacheCleanupTask every reapCycle milliseconds, and pause cancels
 * it. get may fill misses through the CacheLookup factory.
 */
package com.cyvotia.app340912.cache;

import android.content.Context;

import com.cyvotia.app340912.error.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

/**
 * Holds Cacheable items by key, each with an expiry time set from the default TTL when it is put.
 * Every reap cycle a timer runs cleanup: expired items go first, then the items closest to expiry
 * until the entry cap and the byte cap are met. A reaped item is told to remove itself through
 * onRemove(context, true). The size of an item is its getSize (AndroidCachePersistable gives
 * its file length). All access is synchronized on the cache.
 */
public class Cache {

    /**
     * Passed to getSize and onRemove during cleanup; init replaces it.
     */
    protected Context context;

    /** Comparable key -> TimedEntry. */
    private final Map entries;

    /** One CacheKey per entry, earliest expiry first. */
    private final TreeSet expiries;

    /** Maximum number of entries; zero or less means no cap. */
    private final int maxCapacity;

    /** Maximum total size of the entries; zero or less means no cap. */
    private long maxCapacityBytes = -1;

    /** Applies to entries put afterwards. Zero or less makes them expired at once (see TimedEntry). */
    private long defaultTtl = Long.MAX_VALUE;

    /** Period of the cleanup timer in milliseconds; zero or less means no reaping. */
    private long reapCycle = -1;

    /**
     * Optional source for keys that get does not find; null makes misses return null.
     */
    private CacheLookup factory;

    /**
     * Null while reaping is stopped or paused; resume relies on that to decide whether to
     * schedule.
     */
    private Timer timer;

    /**
     * While true, setReapCycle only stores the new period and starts no timer.
     */
    private boolean paused;

    /**
     * @param initialCapacity
     *            the number of entries room is made for at first
     * @param maxCapacity
     *            the number of entries cleanup keeps at most; zero or less means no cap
     */
    public Cache(final Context context, final int initialCapacity, final int maxCapacity) {
        super();
        this.context = context;
        // A negative initialCapacity would make HashMap throw, so it is clamped to zero.
        this.entries = new HashMap(Math.max(initialCapacity, 0));
        this.expiries = new TreeSet();
        this.maxCapacity = maxCapacity;
    }

    public synchronized void init(final Context context) {
        this.context = context;
    }

    /**
     * A missing key is created through the cache factory, if one is set, and put; otherwise null
     * is returned. Expired entries are returned until cleanup reaps them.
     */
    public synchronized Cacheable get(final Comparable key) {
        // A hit skips the factory and leaves the entry's expiry unchanged.
        final TimedEntry entry = (TimedEntry) this.entries.get(key);
        if (entry != null) {
            return entry.getValue();
        }
        if (this.factory == null) {
            return null;
        }
        // The looked-up item is put under the default TTL, so it starts a fresh expiry like any
        // other put.
        final Cacheable item = this.factory.lookup(key);
        if (item != null) {
            put(key, item);
        }
        return item;
    }

    /**
     * Puts the item with a fresh expiry from the default TTL, replacing any entry under the key.
     *
     * @return true when the key held no entry before
     */
    public synchronized boolean put(final Comparable key, final Cacheable item) {
        // Removing first takes the old CacheKey out of expiries, keeping one CacheKey per entry.
        // The replaced item is not told through onRemove.
        final TimedEntry old = remove(key);
        final TimedEntry entry = new TimedEntry(this, item, key, this.defaultTtl);
        this.entries.put(key, entry);
        // The CacheKey carries the same expiresAt as the entry, so remove can rebuild it later to
        // find it in expiries.
        this.expiries.add(new CacheKey(this, key, entry.getExpiresAt()));
        return old == null;
    }

    /**
     * Forgets every entry without touching the items.
     */
    public synchronized void clear() {
        this.entries.clear();
        this.expiries.clear();
    }

    /**
     * Returns a copy of the keys, safe to iterate while the cache changes.
     */
    public synchronized Set getKeys() {
        return new HashSet(this.entries.keySet());
    }

    /**
     * Reaps the expired entries, then the entries closest to expiry while the entry cap or the
     * byte cap is exceeded.
     */
    synchronized void cleanup() {
        // The time is read once for the whole pass, so every entry is judged against the same now.
        final long now = System.currentTimeMillis();
        final List reaped = new ArrayList();

        // Entries made expired at once have expiresAt 0, so they sort first as well.
        while (!this.expiries.isEmpty()) {
            final TimedEntry entry = (TimedEntry) this.entries.get(((CacheKey) this.expiries.first()).key);
            // The loop stops at the first entry that is neither flagged nor past its time. For
            // example, with expiries 100, 200 and 300 at now 250, the first two are reaped and the
            // loop stops at 300.
            if (!entry.isExpired() && entry.getExpiresAt() > now) {
                break;
            }
            entry.setExpired(true);
            reaped.add(removeFirst());
        }

        if (this.maxCapacity > 0) {
            // Trims from the earliest expiry: with maxCapacity 3 and 5 entries left, the two
            // soonest to expire are reaped.
            while (this.entries.size() > this.maxCapacity) {
                reaped.add(removeFirst());
            }
        }

        if (this.maxCapacityBytes > 0) {
            // Sizes are summed over what the earlier steps left, then lowered per reaped entry
            // rather than recounted. For example, with a cap of 100 and sizes 60 then 50 in expiry
            // order, the total is 110; reaping the first leaves 50 and the loop stops.
            long total = 0;
            for (final Iterator iterator = this.entries.values().iterator(); iterator.hasNext();) {
                total += ((TimedEntry) iterator.next()).getValue().getSize(this.context);
            }
            while (total > this.maxCapacityBytes && !this.expiries.isEmpty()) {
                final TimedEntry entry = removeFirst();
                total -= entry.getValue().getSize(this.context);
                reaped.add(entry);
            }
        }

        // Items are told only after both structures are settled, and this still runs under the
        // cache lock.
        for (final Iterator iterator = reaped.iterator(); iterator.hasNext();) {
            final TimedEntry entry = (TimedEntry) iterator.next();
            try {
                entry.getValue().onRemove(this.context, true);
            } catch (final RuntimeException e) {
                // An exception here would end the timer thread, and reaping with it.
                ErrorLogger.logError(e);
            }
        }
    }

    public synchronized void setCacheFactory(final CacheLookup factory) {
        this.factory = factory;
    }

    /**
     * @param ttl
     *            time to live in milliseconds of entries put from now on
     */
    public synchronized void setDefaultTtl(final long ttl) {
        this.defaultTtl = ttl;
    }

    public synchronized void setMaxCapacityBytes(final long maxCapacityBytes) {
        this.maxCapacityBytes = maxCapacityBytes;
    }

    /**
     * Restarts the cleanup timer with the new period, unless reaping is paused.
     *
     * @param reapCycle
     *            period in milliseconds; zero or less stops reaping
     */
    public synchronized void setReapCycle(final long reapCycle) {
        this.reapCycle = reapCycle;
        // While paused the period is only stored; resume starts the timer with it.
        if (!this.paused) {
            schedule();
        }
    }

    /**
     * Stops reaping until resume.
     */
    public synchronized void pause() {
        this.paused = true;
        stopTimer();
    }

    public synchronized void resume() {
        this.paused = false;
        // A running timer is kept as it is, so repeated resume calls do not restart the period.
        if (this.timer == null) {
            schedule();
        }
    }

    /**
     * Takes the entry out of both structures; the CacheKey is rebuilt from the key and the stored
     * expiry to match the one put added.
     */
    private TimedEntry remove(final Comparable key) {
        final TimedEntry entry = (TimedEntry) this.entries.remove(key);
        if (entry != null) {
            this.expiries.remove(new CacheKey(this, key, entry.getExpiresAt()));
        }
        return entry;
    }

    private TimedEntry removeFirst() {
        // pollFirst returns null on an empty set, so callers only call this while an entry is
        // left.
        final CacheKey first = (CacheKey) this.expiries.pollFirst();
        return (TimedEntry) this.entries.remove(first.key);
    }

    private void schedule() {
        // Any earlier timer is cancelled first, so at most one cleanup timer runs.
        stopTimer();
        if (this.reapCycle > 0) {
            // A daemon timer does not keep the process alive, and its first run waits one full
            // period.
            this.timer = new Timer("CacheCleanup", true);
            this.timer.schedule(new CacheCleanupTask(this), this.reapCycle, this.reapCycle);
        }
    }

    private void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

}
