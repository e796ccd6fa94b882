package com.cyvotia.app340912.sync;

import com.cyvotia.app340912.callbacks.StringCallback;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a synchronization strategy (container level).
 * Actual sync operations (insert, delete) should be implemented in a subclass for each concrete container.
 */
public abstract class SyncDiff {
	/**
	 * Implements sync of a in-mem container with a persistent storage.
	 * @param items in-memory items to sync
	 * @param callback to call when status info has been made available
	 * @return object containing sync results
	 */
	public final SyncResult diff(Collection items, StringCallback callback) {
		// Items in memory are inserted when their identifier is not stored. Stored rows that are
		// not matched are deleted. Stored rows matching an incoming identifier are left untouched.
		SyncResult result = new SyncResult();

		//get identifiers already stored in the local db
		Collection storedIdentifiers = getStoredIdentifiers(items);
		//get a reference to all stored items from the local db
		Collection storedRows = getStoredItems();

		//drop stored items that are contained in the stored identifiers
		if (storedRows != null && storedIdentifiers != null) {
			// This relies on equals between stored row objects and identifiers. Whatever survives
			// here is treated as an orphan and deleted. Both returned collections must be mutable,
			// because they are changed in place here and below.
			storedRows.removeAll(storedIdentifiers);
		}

		//for progress tracking
		int rowsCount = storedRows.size();
		// Every incoming item and every orphan row adds one to processed, so progress ends at
		// 100%. For example, 3 incoming and 2 orphans give a total of 5, and the first item
		// reports 20%. With nothing to process, reportProgress is never called, so the division
		// never sees zero.
		int totalRows = items.size() + rowsCount;

		final List insertRowList = new LinkedList();
		final List deleteRowList = new LinkedList();

		//if local db is not empty
		if (storedIdentifiers != null && storedIdentifiers.size() > 0) {

			//for each Identifiable object (in memory) check if its already present in the local db
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				Identifiable identifiable = (Identifiable) iterator.next();

				Object identifier = identifiable.getIdentifier();

				if (!storedIdentifiers.contains(identifier)) {
					insertRowList.add(identifiable);                           //NO, add to list (new items to be inserted into db)
				}

				// Removing the identifier means each stored identifier is matched at most once.
				storedIdentifiers.remove(identifier);                         //remove it from the stored identifiers

				result.processed++;
				reportProgress(result, callback, totalRows);
			}

			//clear the remaining stored identifiers
			storedIdentifiers.clear();
		} else {
			//if local db is empty
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				Identifiable identifiable = (Identifiable) iterator.next();
				insertRowList.add(identifiable);

				result.processed++;
				reportProgress(result, callback, totalRows);
			}
		}

		//at this point only orphan RowObjects (from the local db) are left
		if (storedRows.size() > 0) {

			//mark those orphan RowObjects for deletion
			for (Iterator iterator = storedRows.iterator(); iterator.hasNext();) {
				deleteRowList.add(iterator.next());

				result.processed++;
				reportProgress(result, callback, totalRows);
			}
		}

		//saving new RowObject(s) to db
		if (insertRowList.size() > 0) {
			// added and removed come from the subclass and stay 0 when there is nothing to write.
			result.added = insertAll(insertRowList);
		}

		//deleting orphan RowObject(s) from db
		if (deleteRowList.size() > 0) {
			result.removed = deleteAll(deleteRowList);
		}

		return result;
	}

	public abstract int insertAll(Collection list);

	public abstract int deleteAll(Collection list);

	public abstract Collection getStoredItems();

	public abstract Collection getStoredIdentifiers(Collection list);

	private static void reportProgress(SyncResult result, StringCallback callback, int totalRows) {
		if (callback != null) {
			float progress = (float) result.processed / totalRows;
			callback.onResult("Updating..." + Math.round(progress * 100) + "%");
		}
	}

}
