package com.cyvotia.app340912.sync;

/**
 * Contains information about synchronization between an incoming list of RowObjects (eg from a server) and the local db
 */
public final class SyncResult {
	/**
	 * Filled by SyncDiff.diff. processed also counts items kept unchanged, so it can exceed added
	 * plus removed.
	 */
	public int added;
	public int removed;
	public int processed;
}
