package com.cyvotia.app340912.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.error.ErrorLogger;

import java.sql.SQLException;

/**
 * Runs an asynchronous task that deletes old entries in the database. The keep count is read from
 * the "max.entries" property.
 * <p/>
 * See {@link FeedManager}
 */
public final class FeedRefreshTask extends AsyncTask
{

	/** {@inheritDoc}
	 */
	@Override
	protected final Object doInBackground(Object[] params)
	{
		// Must be executed with at least one Context; only the first is used.
		return refreshAll((Context[]) params);
	}

	// ---------------------------------------------------------
	/**
	 * Trims the stored entries to the configured maximum
	 *
	 * @param pContext the activity context
	 *
	 * @return nothing
	 */
	private static Void refreshAll(Context... pContext)
	{

		try
		{
			// Keeps at most max.entries entries, 100 when the property is missing. A db error is
			// logged and the task still ends normally.
			final int entriesToKeep = AppContainer.getInstance().getConfig().getConfigManager().getIntProperty("max.entries", 100);
			new EntityCleaner(pContext[0]).trimEntities(entriesToKeep);
		}
		catch (SQLException e)
		{
			ErrorLogger.logError(e);
		}

		return null;
	}
}
