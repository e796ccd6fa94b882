/*
 * Base for MapPersistable types; file-backed persistables extend it.
 */
package com.cyvotia.app340912.cache.store;

public abstract class AbstractPersistable implements MapPersistable {
}
