package com.cyvotia.app340912.cache;

import android.content.Context;

/**
 * An item that can be held by a Cache.
 */
public interface Cacheable {

    /**
     * Gets the key value of the cached item.
     */
    Comparable getKey();

    /**
     * Gets the time to live for the cached item.
     */
    long getTimeToLive(final Context context);

    /**
     * Updates the cached item.
     */
    boolean update(final Context context, final boolean forceUpdate);

    /**
     * Deletes the cached item.
     */
    boolean delete(final Context context);

    /**
     * Returns whether the cached item exists.
     */
    boolean exists(final Context context);

}
