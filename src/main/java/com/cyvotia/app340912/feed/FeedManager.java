package com.cyvotia.app340912.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.cache.ResultMessages;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.feed.components.FeedEntity;
import com.cyvotia.app340912.feed.callback.FeedLoadCallback;
import com.cyvotia.app340912.feed.loader.FeedResult;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.model.StringAddress;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Manages the feed/album load processes.
 */
public final class FeedManager
{
	/**
	 * Eagerly created single instance; it holds the one feed load callback that can be active at a
	 * time.
	 */
	private static final FeedManager INSTANCE = new FeedManager();

	/**
	 * Only the latest loadFeed callback is kept; album loads are not stored here, so their
	 * callback is never cancelled through this field.
	 */
	private FeedLoadCallback currentFeedCallback;

	// ---------------------------------------------------------
	/**
	 * Gets the single instance of this class.
	 *
	 * @return the single instance of this class.
	 */
	public static final FeedManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * load a feed in the given view.
	 *
	 * @param current      the current activity
	 * @param url          the feed url
	 * @param section        the section name, shown as the title once loaded
	 * @param writeToHistory whether the open was written to the history; handed to the load callback
	 *
	 * @return the callback associated
	 */
	public final FeedLoadCallback loadFeed(final BaseActivity current, final String url, final String section,
										   final boolean writeToHistory)
	{
		Logger.getLogger().debug("Loading feed [" + url + "]");

		((TextView) current.findViewById(R.id.slider_text)).setText("Loading...");
		// The spinner replaces the refresh button until the load finishes.
		final View refresher = current.findViewById(R.id.slider_refresh);
		current.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
		refresher.setVisibility(View.GONE);

		// The previous feed load and every pending loader job are cancelled before the new one
		// starts; on the first call there is nothing to cancel.
		if (currentFeedCallback != null)
		{
			currentFeedCallback.cancel();
			AppContainer.getInstance().getFeeds().getFeedRepository().cancelLoad();
		}

		AppContainer.getInstance().getTypeResolver().showView(R.id.loaderview);

		// Stored before load is called, so the next loadFeed can cancel it.
		currentFeedCallback = new FeedLoadCallback(
				current,
				url,
				section,
				R.id.feedview,
				10001,
				10006,
				writeToHistory);

		AppContainer.getInstance().getFeeds().getFeedRepository().register(url, currentFeedCallback);

		return currentFeedCallback;
	}

	/**
	 * Same as loadFeed but for the album view. The callback is not kept, nothing earlier is
	 * cancelled, and the spinner and refresh button are left as they are.
	 */
	public static void loadAlbum(final BaseActivity current, final String url, final String section,
								 final boolean writeToHistory)
	{
		Logger.getLogger().debug("Loading album [" + url + "]");
		((TextView) current.findViewById(R.id.slider_text)).setText("Loading...");
		AppContainer.getInstance().getTypeResolver().showView(R.id.loaderview);
		final FeedLoadCallback callback = new FeedLoadCallback(
				current,
				url,
				section,
				R.id.albumview,
				10003,
				10006,
				writeToHistory);

		AppContainer.getInstance().getFeeds().getFeedRepository().register(url, callback);
	}

	// ---------------------------------------------------------
	/**
	 * Find a feed by its url
	 *
	 * @param url the url of the feed
	 *
	 * @return a matching feed
	 *
	 * @throws SQLException for database errors
	 */
	public static Feed findFeedByUrl(String url) throws SQLException
	{
		final Dao<Feed, ?> dao = getFeedDao();

		final QueryBuilder<Feed, ?> feedQB = dao.queryBuilder();
		feedQB.where().eq("url", url);

		// The first row whose url matches, or null when none is stored.
		return dao.queryForFirst(feedQB.prepare());

	}

	// ---------------------------------------------------------
	/**
	 * Find an Entity by its url
	 *
	 * @param url the url of the entity
	 *
	 * @return a matching entity
	 *
	 * @throws SQLException for database errors
	 */
	public static Entity findEntityByUrl(String url) throws SQLException
	{
		// Same lookup as findFeedByUrl against the entity table; null when no entry has this url.
		final Dao<Entity, String> dao = AppContainer.getInstance().getTracker().getHelper().getDao(Entity.class);

		final QueryBuilder<Entity, String> entityQB = dao.queryBuilder();
		entityQB.where().eq("url", url);

		return dao.queryForFirst(entityQB.prepare());
	}

	// ---------------------------------------------------------
	/**
	 * Gets a feed dao.
	 *
	 * @return a feed dao
	 *
	 * @throws SQLException for database errors
	 */
	private static Dao<Feed, ?> getFeedDao() throws SQLException
	{
		return AppContainer.getInstance().getTracker().getHelper().getDao(Feed.class);
	}

	// ---------------------------------------------------------
	/**
	 * Return all entries for the given feed
	 *
	 * @param pFeed the feed
	 *
	 * @return a list of feed entries
	 *
	 * @throws SQLException for errors getting the feed:entry info
	 */
	public static List<Entity> findEntriesForFeed(final Feed pFeed) throws SQLException
	{

		final OrmLiteSqliteOpenHelper helper = AppContainer.getInstance().getTracker().getHelper();

		final Dao<Entity, String> entryDao = helper.getDao(Entity.class);
		final Dao<FeedEntity, ?> feedEntityDao = helper.getDao(FeedEntity.class);

		// Subquery: the entity ids linked to this feed. An entity's id is its url, which is why
		// the ids are matched against the url column below.
		final QueryBuilder<FeedEntity, ?> feqb = feedEntityDao.queryBuilder();
		feqb.selectColumns("entity_id");
		feqb.where().eq("feed_id", pFeed.getId());

		final QueryBuilder<Entity, String> eqb = entryDao.queryBuilder();
		// Entries with status 1, as set by EntityStatusUpdater, are left out.
		eqb.where().in("url", feqb).and().ne("status", 1);

		// sort descending by pubdate (newer entries on top)
		eqb.orderBy("pubdate", false);

		return entryDao.query(eqb.prepare());
	}

	// ---------------------------------------------------------
	/**
	 * Refreshes the content of a feed in the background
	 *
	 * @param pContext        the the activity context
	 * @param pFeedUrl        the feed url
	 * @param pCallbackResult the callback for async stuff
	 */
	public final void refreshFeedAsync(final Context pContext, final String pFeedUrl,
			final ResultCallback pCallbackResult)
	{
		// downloadFeed runs off the UI thread; the callback gets onSuccess on the UI thread
		// afterwards.
		new FeedLoadTask(this, pContext, pCallbackResult).execute(new String[]{pFeedUrl});
	}

	/**
	 * Refreshes the content of a feed
	 *
	 * @param pContext        the the activity context
	 * @param pFeedUrl        the feed url
	 * @param pCallbackResult the callback for async stuff
	 *
	 * @return the download result
	 */
	public final FeedResult refreshFeed(final Context pContext, final String pFeedUrl,
			final ResultCallback pCallbackResult)
	{
		// Runs in the calling thread and blocks until the download and the db writes are done.
		return downloadFeed(pContext, pFeedUrl, pCallbackResult);
	}

	// ---------------------------------------------------------
	/**
	 * Downloads a feed and stores its entries.<br/> The stored feed is updated with the list of
	 * matching entry records from the db.
	 *
	 * @param pContext        the activity context
	 * @param pFeedUrl        the feed url
	 * @param pCallbackResult the callbacks
	 *
	 * @return the download result
	 */
	static FeedResult downloadFeed(Context pContext, String pFeedUrl, ResultCallback pCallbackResult)
	{

		FeedResult fResult = null;
		Feed storedFeed = null;

		try
		{
			// The stored feed is looked up first, so that entry links and the update below use its
			// db identity.
			storedFeed = findFeedByUrl(pFeedUrl);

			final AppContainer container = AppContainer.getInstance();

			fResult = (FeedResult) container.getFeeds().getFeedLoader().load(
					new StringAddress(pFeedUrl),
					pCallbackResult);

			// Success only when, of the bits in 0x11000000, exactly 16777216 (0x01000000) is set;
			// 0x11000000 itself fails. On failure nothing is stored and onProgress is not called.
			if ((fResult.getStatus() & 0x11000000) != 16777216)
			{
				if (pCallbackResult != null)
				{
					pCallbackResult
							.onError(
									new Exception(
											"Feed download failed with result ["
													+ ResultMessages.getMessage(fResult
															.getStatus()) + "]"),
									fResult.getStatus());
				}
			}
			else
			{
				if (pCallbackResult != null)
					pCallbackResult.onResult("Saving...");

				final Feed parsedFeed = fResult.getFeed();

				// the parse did work
				if (parsedFeed != null)
				{
					if (storedFeed == null)
					{
						// a feed that is not stored yet is inserted; it is handed back even if the insert fails
						storedFeed = parsedFeed;
						container.getTracker().getHelper().getDao(Feed.class).create(parsedFeed);
					}

					final List<Entity> entries = parsedFeed.getEntries();
					// Entries are stored against the db feed, not the parsed copy; only on first
					// insert are they the same object.
					new FeedEntryStore(pContext, storedFeed).diff(entries, pCallbackResult);
				}

				// Also reached when parsing gave no feed but one is stored: its entries are
				// reloaded and its timestamp bumped.
				if (storedFeed != null)
				{
					storedFeed.setEntries(findEntriesForFeed(storedFeed));
					storedFeed.setLastUpdated(new Date());
					getFeedDao().update(storedFeed);
				}
				if (pCallbackResult != null)
					pCallbackResult
							.onProgress(storedFeed, fResult.getStatus());
			}
		}
		catch (SQLException e)
		{
			// A db error after the download still returns that result, with the feed as far as it
			// was found or inserted.
			ErrorLogger.logError(e);

			if (pCallbackResult != null)
				pCallbackResult.onError(e, 268439569);
		}

		// Never returns null; if the failure came before the download, a new result carries code
		// 268435457.
		if (fResult != null)
		{
			fResult.setFeed(storedFeed);
		}
		else
		{
			fResult = new FeedResult();
			fResult.setStatus(268435457);
		}

		return fResult;
	}
}
