/*
 * For each url, looks up the stored Entity with that id through the owner's entity DAO, sets its
 * status to 1 with a new modified date, and writes it back. call returns how many updates returned
 * exactly 1.
 */
package com.cyvotia.app340912.feed;

import com.cyvotia.app340912.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Sets status 1 on the stored entries with the given urls and counts the updated records
 */
final class EntityStatusUpdater implements Callable
{
	private FeedEntryStore owner;
	private Collection pUrls;


	EntityStatusUpdater(FeedEntryStore pFeedEntryStore, Collection pUrls)
	{
		owner = pFeedEntryStore;
		this.pUrls = pUrls;
	}

	// ---------------------------------------------------------
	/** {@inheritDoc}
	 */
	@Override
	public final Object call() throws SQLException
	{
		int soFar = 0;

		for (Object item : pUrls)
		{
			final String url = (String) item;

			boolean updated = false;

			final Entity e = (Entity) owner.entityDao.queryForId(url);
			// A url with no stored record is skipped and not counted.
			if (e != null)
			{
				e.setStatus(1);
				e.setDateModified(new Date());
				updated = owner.entityDao.update(e) == 1;
			}

			if (updated)
				soFar++;
		}

		return soFar;
	}


}
