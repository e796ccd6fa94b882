/*
 * Abstract class with no members, so it declares no methods to override.
 */
package com.cyvotia.app340912.ui;

public abstract class OnSizeChangeListener {

	
}
