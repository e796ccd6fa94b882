package com.cyvotia.app340912.sync;

import android.content.Context;

import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.feed.FeedRepository;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.Feed;

import java.sql.SQLException;

/**
 * Keeps at most one feed load task running. Query failures are logged and turned into null.
 */
public final class FeedManager implements FeedRepository {
	private FeedLoadTask loadTask;
	private Context context;

	public FeedManager(Context context) {
		this.context = context;
	}

	@Override
	public final Feed findFeed(String feedUrl) {
		try {
			// false loads the entries as well.
			return queryFeed(feedUrl, false);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		return null;
	}

	@Override
	public final Feed fetchFeed(String feedUrl) {
		try {
			// true skips the entries, returning only the feed record.
			return queryFeed(feedUrl, true);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		return null;
	}

	/**
	 * Reads a stored feed; its entries are loaded unless skipEntries is set
	 */
	static Feed queryFeed(String feedUrl, boolean skipEntries) throws SQLException {
		Feed feed = com.cyvotia.app340912.feed.FeedManager.findFeedByUrl(feedUrl);

		if (feed != null && !skipEntries) {
			feed.setEntries(com.cyvotia.app340912.feed.FeedManager.findEntriesForFeed(feed));
		}

		return feed;
	}

	/**
	 * Returns an Entity by the url, or null
	 * @param feedUrl feed url (not used)
	 * @param entryUrl entry url
	 * @return entity or null
	 */
	@Override
	public final Entity findEntity(String feedUrl, String entryUrl) {
		Entity item = null;

		try {
			// Looks up by entry url alone, so the same url under two feeds resolves to one entity.
			item = com.cyvotia.app340912.feed.FeedManager.findEntityByUrl(entryUrl);
		} catch (SQLException e) {
			ErrorLogger.logError(e);
		}
		return item;
	}

	@Override
	public final void register(String feedUrl, ResultCallback callback) {
		if (loadTask != null) {
			// Cancels the running task before a new one starts, so callbacks from an older
			// registration stop being driven.
			cancelLoad();
		}

		loadTask = new FeedLoadTask(this, context, callback);
        loadTask.execute(feedUrl);
	}

	/**
	 * Terminates the currently executing feed loading task
	 */
	@Override
	public final void cancelLoad() {
		if (loadTask != null) {
			// cancel(true) may interrupt the worker thread. onPostExecute is not called for a
			// cancelled task.
			loadTask.cancel(true);
			loadTask = null;
		}
	}
}
