/*
 * ORMLite open helper that builds and updates the SQLite schema by running SQL scripts from the
 * app's assets. onCreate runs the creation script, and onUpgrade runs the update script when the
 * new version number is higher than the old one. Script failures are logged rather than rethrown,
 * so opening the database carries on.
 */
package com.cyvotia.app340912.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app340912.script.SqliteExecutor;
import com.cyvotia.app340912.error.DefaultAppException;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.module.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Provides helper class for database access
 */
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private Context context;
	private String databaseName;

	public DatabaseHelper(Context context, String name, int version) {
		// The null is the cursor factory. The context is kept because the scripts are read from
		// assets.
		super(context, name, null, version);
		this.context = context;
		this.databaseName = name;
	}

	/**
	 * Creates DB tables from the create script
	 */
	@Override
	public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		Logger.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);

		SqliteExecutor executor = new SqliteExecutor(database, "db_create.xml");
		try {
			executor.runFromAssets(context);
		} catch (DefaultAppException e) {
			ErrorLogger.logError(e);
		}

		onUpgrade(database, connectionSource, 1, 0);
	}

	/**
	 * Updates DB tables according to a new version number
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Logger.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");

		//apply all required patches
		if (newVersion > oldVersion) {
			SqliteExecutor executor = new SqliteExecutor(database, "db_update.xml");
			try {
				executor.runFromAssets(context);
			} catch (DefaultAppException e) {
				ErrorLogger.logError(e);
			}
		}
	}
}
