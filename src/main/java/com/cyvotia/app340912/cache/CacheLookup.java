package com.cyvotia.app340912.cache;

/**
 * Looks up Cacheable objects by key.
 */
public interface CacheLookup {

    /**
     * Resolves a key, as returned by Cacheable.getKey, to its cached item.
     */
    Cacheable lookup(Comparable key);

}
