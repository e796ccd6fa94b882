/*
 * Builds a DatabaseHelper from the owning Tracker's name and version when getHelper runs, so it
 * uses the values Tracker.initialize set before it requested the helper.
 */
package com.cyvotia.app340912.module;

import android.content.Context;

import com.cyvotia.app340912.sync.DatabaseHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DatabaseHelperFactory implements OpenHelperManager.SqliteOpenHelperFactory {
	private Tracker tracker;

	DatabaseHelperFactory(Tracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final OrmLiteSqliteOpenHelper getHelper(Context context) {
		return new DatabaseHelper(context, this.tracker.name, this.tracker.version);
	}
}
