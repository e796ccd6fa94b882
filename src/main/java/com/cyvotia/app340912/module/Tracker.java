/*
 * Opens the app's ORMLite database and starts a background feed refresh. initialize reads the
 * database version and name from settings and installs a DatabaseHelperFactory that reads them
 * back from this module. It then gets the helper and, outside test mode, replaces any running
 * FeedRefreshTask; start succeeds only when a helper is returned. release cancels the task,
 * releases the helper holder and clears the DAO cache. isAvailable always reports false.
 */
package com.cyvotia.app340912.module;

import android.content.Context;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.feed.FeedRefreshTask;
import com.cyvotia.app340912.sync.DatabaseHelperHolder;
import com.cyvotia.app340912.util.Codec;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class Tracker extends AbstractModule {
	String name;
	int version;
	private OrmLiteSqliteOpenHelper helper;
	private FeedRefreshTask feedTask;
	private boolean testMode;

	public Tracker() {
		feedTask = null;
		testMode = false;
	}

	@Override
	public final boolean isAvailable() {
		return false;
	}

	@Override
	protected final boolean initialize(Context context) {
		version = AppContainer.getInstance().getConfig().getConfigManager().getIntProperty("db.version", 1);
		if (testMode) {
			// Test mode derives the name from a random number, so each initialize opens a new
			// database.
			this.name = Codec.encode(String.valueOf(Math.random()).getBytes());
		} else {
			this.name = AppContainer.getInstance().getConfig().getConfigManager().getPropertyOrDefault("db.name", "cyvotia.db");
		}
		DatabaseHelperFactory factory = new DatabaseHelperFactory(this);
		DatabaseHelperHolder.getInstance().setHelperFactory(factory);
		helper = DatabaseHelperHolder.getInstance().getHelper(context);
		if (helper != null && !this.testMode) {
			if (feedTask != null)
				feedTask.cancel(true); // interrupt
			feedTask = new FeedRefreshTask();
			feedTask.execute(new Context[] { context });
		}
		return helper != null;
	}

	@Override
	protected final void release(Context context) throws IOException {
		try {
			if (feedTask != null) {
				feedTask.cancel(true);
				feedTask = null;
			}
			DatabaseHelperHolder.getInstance().release();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		} finally {
			// Runs in finally, so cached DAOs are dropped even when releasing the helper throws.
			DaoManager.clearCache();
		}
		super.release(context);
	}

	/**
	 * @return the helper
	 */
	public final OrmLiteSqliteOpenHelper getHelper() {
		return helper;
	}
}
