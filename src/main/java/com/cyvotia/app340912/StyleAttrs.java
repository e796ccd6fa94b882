/*
 * Public attribute-id array whose only entry is the app's transparency attribute.
 */
package com.cyvotia.app340912;

public final class StyleAttrs {
	public static final int[] attrs = new int[] {
		R.attr.transparency
	};
}
