package com.cyvotia.app340912.sync;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Singleton holder for the database helper.
 * <p/>
 * <code>
 * private Helper helper = DatabaseHelperHolder.getInstance().getHelper(this); // or Context.getApplicationContext()
 * </code>
 */
public final class DatabaseHelperHolder {
	/**
	 * Process-wide holder, so every caller shares one open helper and connection.
	 */
	private static final DatabaseHelperHolder INSTANCE = new DatabaseHelperHolder();
	private OpenHelperManager.SqliteOpenHelperFactory helperFactory;
	private volatile OrmLiteSqliteOpenHelper helper = null;

	private DatabaseHelperHolder() {}

	public static final DatabaseHelperHolder getInstance() {
		return INSTANCE;
	}

	/**
	 * Gives the user a chance to set the helper factory before it is actually used.
	 * @param helperFactory factory used to create the helper
	 */
	public final void setHelperFactory(OpenHelperManager.SqliteOpenHelperFactory helperFactory) {
		// Only takes effect before the first getHelper, or after release, because an existing
		// helper is returned as is.
		this.helperFactory = helperFactory;
	}

	/**
	 * Lazily creates the helper; a ClassNameProvidedOpenHelperFactory is used if no factory was set.
	 * @param context context passed to the factory
	 * @return Helper instance
	 */
	public final OrmLiteSqliteOpenHelper getHelper(Context context) {
		// Only the first caller's context is used. Later contexts are ignored until release.
		if (helper == null) {
			synchronized (this) {
				if (helper == null) {
					if (helperFactory == null) {
						helperFactory = new ClassNameProvidedOpenHelperFactory();
					}
					helper = helperFactory.getHelper(context);
				}
			}
		}
		return helper;
	}

	/**
	 * Release the helper that we have cached, but ensure that it is closed so we don't leak connections.
	 */
	public final void release() {
		synchronized (this) {
			if (helper != null) {
				try {
					// A NullPointerException during close is swallowed. The cached helper is
					// cleared regardless, so the next getHelper creates a fresh one.
					helper.close();
				} catch (NullPointerException e) {
					// ignore error
				}

				helper = null;
			}
		}
	}
}
