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
     * Gets the size of the cached item.
     */
    long getSize(final Context context);

    /**
     * Called when the item leaves the cache; remove also deletes what it keeps on disk.
     */
    boolean onRemove(final Context context, final boolean remove);

    /**
     * Saves the cached item.
     */
    boolean save(final Context context);

    /**
     * Returns whether the cached item exists.
     */
    boolean exists(final Context context);

}
