package com.cyvotia.app340912.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.FeedEntity;
import com.cyvotia.app340912.sync.DatabaseHelperHolder;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class EntityCleaner {

private OrmLiteSqliteOpenHelper dbHelper;
Dao entityDao;
Dao feedEntityDao;
private TransactionManager transactionManager;

public EntityCleaner(Context context) throws SQLException {
    this.dbHelper = DatabaseHelperHolder.getInstance().getHelper(context);
    this.entityDao = this.dbHelper.getDao(Entity.class);
    this.feedEntityDao = this.dbHelper.getDao(FeedEntity.class);
    this.transactionManager = new TransactionManager(dbHelper.getConnectionSource());
}

/**
 * Collects urls of rows with status 1 after the first min rows (min steps put the cursor on the
 * min-th row), so min of them stay. With min 3 and 5 rows, rows 4 and 5 are collected. Returns the
 * count from the purge.
 */
public final int trimEntities(int min) throws SQLException {
    Cursor cursor = null;
    Set<String> entityUrls = null;
    int offset = 0;
    try {
        cursor = dbHelper.getReadableDatabase().rawQuery("SELECT E.url FROM Entity E where E.status=?",
                new String[]{String.valueOf(1)});
        // With min or fewer matching rows nothing is purged and 0 is returned.
        if(cursor.getCount() >= min) {
            while(offset < min) {
                if(cursor.moveToNext()) {
                    offset++;
                } else {
                    break;
                }
            }
            if(!cursor.isAfterLast()) {
                entityUrls = new HashSet<String>();
                while (cursor.moveToNext()) {
                    entityUrls.add(cursor.getString(0));
                }
            }
        }
        // The cursor is closed and nulled before the purge transaction. The finally block then
        // closes it only when an exception skipped this step.
        cursor.close();
        cursor = null;
        if(entityUrls != null && entityUrls.size() > 0) {
            return (Integer) transactionManager.callInTransaction(new FeedEntryPurger(this, entityUrls));
        }
    } finally {
        if (cursor != null && (!cursor.isClosed())) {
            cursor.close();
        }
    }
    return 0;
}

}
