/*
 * Gives a final concrete AppException with the same two constructors.
 */
package com.cyvotia.app340912.error;

public final class DefaultAppException extends AppException {
	public DefaultAppException() { super(); }
	public DefaultAppException(Throwable cause) { super(cause); }
}
