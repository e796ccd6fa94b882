/*
 * Reads and writes the Entity rows linked to one Feed through ORMLite, for the SyncDiff methods it
 * overrides. The constructor gets both DAOs and a transaction manager from the shared helper. The
 * two lookups return sets of urls, and insertAll and deleteAll run EntityInserter or
 * EntityStatusUpdater in one transaction. SQL errors are logged, not thrown, so callers see null
 * or 0.
 */
package com.cyvotia.app340912.feed;

import android.content.Context;

import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.feed.components.FeedEntity;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.sync.DatabaseHelperHolder;
import com.cyvotia.app340912.sync.SyncDiff;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public final class FeedEntryStore extends SyncDiff {

	private static final String[] EMPTY_ARGS = new String[]{};
	private OrmLiteSqliteOpenHelper dbHelper;
	Dao entityDao;
	Dao feedEntityDao;
	Feed feed;
	private TransactionManager transactionManager;

	public FeedEntryStore(Context context, Feed feed) throws SQLException {
		this.dbHelper = DatabaseHelperHolder.getInstance().getHelper(context);
		this.entityDao = this.dbHelper.getDao(Entity.class);
		this.feedEntityDao = this.dbHelper.getDao(FeedEntity.class);
		this.feed = feed;
		this.transactionManager = new TransactionManager(dbHelper.getConnectionSource());
	}

	@Override
	public final Collection<String> getStoredItems() {
		// Stays null if queryRaw throws, so a failed lookup returns null.
		TreeSet<String> urls = null;
		GenericRawResults<String[]> iter = null;
		try {
			iter = this.entityDao.queryRaw(
				"SELECT E.url FROM Entity E " +
				"INNER JOIN FeedEntity FE ON FE.entity_id = E.url " +
				"INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?"
				, String.valueOf(feed.getId()));
			// TreeSet returns the urls sorted and without duplicates.
			urls = new TreeSet<String>();
			for (String[] entry : iter.getResults()) {
				urls.add(entry[0]);
			}
		} catch (SQLException e) {
			ErrorLogger.logError(e);
		} finally {
			// The results are closed in finally whether or not reading them failed, and a failure
			// to close is only logged.
			if (iter != null) {
				try {
	     			iter.close();
	     		}
	     		catch (SQLException e) {
	     			ErrorLogger.logError(e);
	     		}
			}
		}
     	return urls;
	}

	@Override
	public final Collection<String> getStoredIdentifiers(Collection entities) {
		Set<String> urls = null;
		GenericRawResults<String[]> iter = null;
		// Null or empty input returns null without querying.
		if (entities != null && entities.size() > 0) {
			try {
				StringBuilder injectSql = new StringBuilder();
				int position = 0;
				injectSql.append("SELECT E.url FROM Entity E WHERE E.url IN (");
				// Each url becomes one quoted literal, so urls a and b give IN ('a','b'). A null
				// url is written as the word null by String.valueOf.
				for (Entity entry : (Collection<Entity>) entities) {
					if (position > 0) {
						injectSql.append(",");
					}
					// quotes are doubled so the url stays inside its SQL string literal
					injectSql.append("'").append(String.valueOf(entry.getUrl()).replace("'", "''")).append("'");
					position++;
				}
				injectSql.append(")");
				iter = this.entityDao.queryRaw(injectSql.toString(), EMPTY_ARGS);
				// Only urls found in the table come back, which is the stored subset of those
				// given.
				urls = new TreeSet<String>();
				for (String[] entry : iter.getResults()) {
					 urls.add(entry[0]);
				}
			}
			catch (SQLException e) {
				ErrorLogger.logError(e);
			}
			finally {
				if (iter != null) {
					try {
						iter.close();
					}
					catch (SQLException e) {
						ErrorLogger.logError(e);
	     			}
				}
			}
		}
		return urls;
	}


	@Override
	public final int insertAll(Collection inserted) {
		int result = 0;

		if(inserted != null) {
			try{
				// Its writes commit or roll back together, and the Integer it returns becomes the
				// result.
				result = (Integer) this.transactionManager.callInTransaction(new EntityInserter(this, inserted));
			}
			catch(SQLException e){
				ErrorLogger.logError(e);
			}
		}
		return result;
	}

	@Override
	public final int deleteAll(Collection deleted) {
		int result = 0;

		if(deleted != null) {
			try{
				// Same pattern as insertAll, but with EntityStatusUpdater; null input or a
				// SQLException gives 0.
				result = (Integer) this.transactionManager.callInTransaction(new EntityStatusUpdater(this, deleted));
			}
			catch(SQLException e){
				ErrorLogger.logError(e);
			}
		}
		return result;
	}
}
