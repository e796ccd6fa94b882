/*
 * An object that reports through isValid whether it is still usable.
 */
package com.cyvotia.app340912.cache;

public interface Validatable {

    boolean isValid();

}
