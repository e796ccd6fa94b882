/*
 * Holds two mutable public ints with no behaviour of its own.
 */
package com.cyvotia.app340912.util;

public final class IntPair
{
	public int first;
	public int second;
}
