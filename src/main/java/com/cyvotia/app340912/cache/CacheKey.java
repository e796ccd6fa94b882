package com.cyvotia.app340912.cache;

/**
 *
 * The CacheKey sorts objects by expiry time while still being able
 * to retrieve specific objects by a particular key (the underlying
 * Comparable).
 *
 * The compareTo() method uses expiry time as the first method of
 * sort, followed by the key value.
 */
final class CacheKey
    implements
        Comparable {

    Comparable key;

    private long expiry;

    private Cache owner;

    CacheKey(final Cache owner, final Comparable key, final long expiresAt) {
        super();
        this.owner = owner;
        this.expiry = expiresAt;
        this.key = key;
    }

    /**
     * Earlier expiry sorts first. Equal expiries compare keys in reverse: for keys "a" and "b"
     * with the same expiry, "b" sorts before "a".
     */
    @Override
    public int compareTo(final Object o) {
        final CacheKey ck = (CacheKey) o;
        if (ck.expiry > this.expiry) {
            return -1;
        } else if (ck.expiry < this.expiry) {
            return 1;
        } else {
            // Keys must be non-null and mutually comparable whenever expiries tie.
            return ck.key.compareTo(this.key);
        }
    }

    /**
     * Expiry is left out of equals and hashCode but comes first in compareTo. A sorted collection
     * therefore keeps one key with two expiries as two entries, while a hashed one keeps it as
     * one.
     */
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Owner must be non-null here and in equals.
        result = PRIME * result + this.owner.hashCode();
        result = PRIME * result + ((this.key == null) ? 0 : this.key.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            final CacheKey other = (CacheKey) obj;
            if (!this.owner.equals(other.owner)) {
                return false;
            }
            if (this.key == null) {
                if (other.key != null) {
                    return false;
                }
            } else if (!this.key.equals(other.key)) {
                return false;
            }
            return true;
        }
    }

    @Override
    public String toString() {
        // Unlike equals, this needs a non-null key.
        return this.key.toString();
    }

}
