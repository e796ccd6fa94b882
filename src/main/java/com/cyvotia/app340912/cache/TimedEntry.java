package com.cyvotia.app340912.cache;

/**
 *
 * An internal cache class that holds a key, its value and the expiration
 * time.
 *
 */
final class TimedEntry {

    /** Time at which this entry expires (i.e., is no longer valid) */
    long expiresAt;

    /** Time to live in milliseconds */
    long ttl;

    /**
     * Must be non-null: equals, hashCode and toString all dereference it.
     */
    private Cacheable value;

    private Comparable key;

    /**
     * Set only by the constructor and setExpired; it does not turn true by itself once expiresAt
     * passes.
     */
    private boolean expired;

    private Cache owner;

    /**
     * Creates a new TimedEntry.
     *
     * @param owner
     *            the cache owning this entry
     * @param value
     *            the value for this entry
     * @param key
     *            the key for this entry
     * @param ttl
     *            the time to live in milliseconds
     */
    public TimedEntry(final Cache owner, final Cacheable value,
        final Comparable key, final long ttl) {

        this.owner = owner;
        this.expired = false;
        this.value = value;
        this.key = key;
        this.ttl = ttl;
        final long now = System.currentTimeMillis();
        // With a positive TTL, expiresAt is now plus ttl when that fits in a long. With ttl =
        // Long.MAX_VALUE, expiresAt becomes Long.MAX_VALUE, which never passes.
        if (this.ttl > 0) {
            // check for overflow
            if (this.ttl < Long.MAX_VALUE - now) {
                this.expiresAt = now + this.ttl;
            } else {
                // otherwise the TTL itself is used as the expiry time
                this.expiresAt = this.ttl;
            }
        } else {
            // a non-positive TTL starts out expired
            this.expired = true;
        }
    }

    /**
     * Returns the expiration time for this entry in System.currentTimeMillis().
     *
     * @return the expiration time for this entry
     */
    public long getExpiresAt() {
        return this.expiresAt;
    }

    /**
     * Returns the time to live (TTL) for this entry in milliseconds.
     *
     * @return the TTL for this entry in milliseconds
     */
    public long getTtl() {
        return this.ttl;
    }

    /**
     * Returns the underlying value of this entry.
     *
     * @return the underlying value of this entry
     */
    public Cacheable getValue() {
        return this.value;
    }

    /**
     * Gets the key value for this TimedEntry.
     */
    public Comparable getKey() {
        return this.key;
    }

    /**
     * Equality with objects checks is the underlying value is equal
     * to the param value.
     */
    @Override
    public boolean equals(final Object o) {
        return this.value.equals(o);
    }

    /**
     * Returns hashCode of the underlying value.
     */
    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    /**
     * Returns toString() of the underlying value.
     */
    @Override
    public String toString() {
        return this.value.toString();
    }

    public boolean isExpired() {
        return this.expired;
    }

    public void setExpired(final boolean expired) {
        this.expired = expired;
    }

}
