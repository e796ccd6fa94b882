/*
 * Lets sync code match in-memory items to stored rows by identifier.
 */
package com.cyvotia.app340912.sync;

public interface Identifiable {
	public Object getIdentifier();
}
