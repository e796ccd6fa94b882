/*
 * Adapts an Android Cursor to QueryResult. The cursor sits on the first row from construction, and
 * each read takes one value from column index 1 and then moves to the next row.
 */
package com.cyvotia.app340912.script;

import android.database.Cursor;

public final class CursorResult extends QueryResult {
	
	private Cursor cursor;
	private boolean hasRow = false;
	
	public CursorResult(final Cursor c)
	{
		cursor = c;
		// moveToFirst returns false on an empty cursor, so hasRow starts out false.
		hasRow = cursor.moveToFirst();
	}

	public final boolean hasRow() {
		return hasRow;
	}

	/**
	 * Reads the second column, index 1, not the first. Only an int of 1 counts as true. Moving on
	 * afterwards makes hasRow report whether another row follows.
	 */
	public final boolean readBoolean() {
		boolean value = cursor.getInt(1) == 1;
		hasRow = cursor.moveToNext();
		return value;
	}

	public final long readLong() {
		long l = cursor.getLong(1);
		hasRow = cursor.moveToNext();
		return l;
	}

	public final boolean hasColumn(String columnName) {
		return cursor.getColumnIndex(columnName) >= 0;
	}

	public final void close() {
		cursor.close();
	}

}
