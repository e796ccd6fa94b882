/*
 * Stores a batch of entries for the owner's feed: each entry gets a creation date and is created
 * through the owner's entity DAO, then linked to the owner's feed by a new FeedEntity record. call
 * returns how many entries had both creates return exactly 1.
 */
package com.cyvotia.app340912.feed;

import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * This inserts new entries in to the db and creates the appropriate feed->entry links
 */
final class EntityInserter implements Callable
{
	private FeedEntryStore owner;
	private Collection	pEntries;


	EntityInserter(FeedEntryStore pFeedEntryStore, Collection pEntries)
	{
		owner = pFeedEntryStore;
		this.pEntries = pEntries;
	}

	// ---------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object call() throws SQLException
	{
		int soFar = 0;

		for (Object item : pEntries)
		{
			final Entity entry = (Entity) item;

			entry.setDateCreated(new Date());
			// The link below is still created when this create does not return 1.
			boolean inserted = owner.entityDao.create(entry) == 1;

			// create feed->entry relationship
			final FeedEntity fe = new FeedEntity();
			fe.setFeed(owner.feed);
			fe.setEntity(entry);
			// The &= keeps a failed entity create counted as a failure even when the link create
			// succeeds.
			inserted &= owner.feedEntityDao.create(fe) == 1;

			if (inserted)
				soFar++;
		}

		return soFar;
	}


}
