/*
 * Binds the statement runner to one SQLiteDatabase. Selects go through rawQuery and come back as a
 * CursorResult. Updates and inserts compile a SQLiteStatement, execute it and close it.
 */
package com.cyvotia.app340912.script;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteExecutor extends AssetScriptRunner {

	private SQLiteDatabase db;
	
	public SqliteExecutor(SQLiteDatabase db, final String assetName)
	{
		super(assetName);
		
		this.db = db;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.cyvotia.app340912.script.StatementExecutor#query(java.lang.String)
	 */
	public final QueryResult query(final String query) {
		// No bind arguments are passed, so the query text runs exactly as written in the script.
		return new CursorResult(db.rawQuery(query, null));
	}

	/*
	 * (non-Javadoc)
	 * @see com.cyvotia.app340912.script.StatementExecutor#executeUpdate(java.lang.String)
	 */
	public final void executeUpdate(final String updateQuery) {
		SQLiteStatement statement = db.compileStatement(updateQuery);
		// The finally releases the compiled statement even when execute throws; the exception
		// still reaches executeAll, which logs it.
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}

	/**
	 * Same steps as executeUpdate: execute() is used, so no row id is returned.
	 */
	public final void executeInsert(String insert) {
		SQLiteStatement statement = db.compileStatement(insert);
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}

}
