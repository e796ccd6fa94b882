/*
 * Deletes stored entries by url: for each url it removes every FeedEntity row whose entity_id
 * equals it, then the Entity rows whose url column matches, through ORMLite prepared deletes on
 * the owner's DAOs. call returns the total count of entity rows deleted; link rows are not
 * counted.
 */
package com.cyvotia.app340912.feed;

import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.FeedEntity;
import com.cyvotia.app340912.module.Logger;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Deletes the entries with the given urls together with their feed->entry links
 */
final class FeedEntryPurger implements Callable
{
	private EntityCleaner owner;
	private Set pUrls;


	FeedEntryPurger(EntityCleaner entityCleaner, Set urls)
	{
		owner = entityCleaner;
		pUrls = urls;
	}

	// ---------------------------------------------------------
	/** {@inheritDoc}
	 */
	@Override
	public final Object call() throws SQLException
	{
		int soFar = 0;

		// Links go first, so no link row is left pointing at a deleted entry.
		for (Object item : pUrls)
		{
			final String url = (String) item;

			Logger.getLogger().debug("FeedEntryPurger purging entry " + url);

			// remove all feed->entry links for this entry
			owner.feedEntityDao.delete((PreparedDelete<FeedEntity>) owner.feedEntityDao.deleteBuilder().where().eq(
					"entity_id",
					url).prepare());

			// clear the record
			soFar += owner.entityDao.delete((PreparedDelete<Entity>) owner.entityDao.deleteBuilder().where().eq(
					"url",
					url).prepare());
		}

		// The count is 0 for an empty set or when no url matched.
		return soFar;
	}


}
