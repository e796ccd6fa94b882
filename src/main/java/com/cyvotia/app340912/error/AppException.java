/*
 * Declares the app's base checked exception, which may wrap a cause.
 */
package com.cyvotia.app340912.error;

public class AppException extends Exception {
	public AppException() { super(); }
	public AppException(Throwable cause) { super(cause); }
}
