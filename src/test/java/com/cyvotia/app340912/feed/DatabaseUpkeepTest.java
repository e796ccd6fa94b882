/*
 * Checks that a second launch of the main screen trims retired feed entries and that the schema
 * script does nothing on the app's existing database. The test inserts 102 retired entries after
 * the first launch, relaunches, and waits for the retired count to reach 100 while the five live
 * entries stay.
 */
package com.cyvotia.app340912.feed;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.script.SqliteExecutor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpkeepTest extends AppTestSupport {

	/**
	 * Runs a one-value query on the app's database and returns the first column of the first row;
	 * the cursor is closed even when reading fails.
	 */
	static long count(String sql, String... args) {
		Cursor c = AppContainer.getInstance().getTracker().getHelper().getReadableDatabase().rawQuery(sql, args);
		try {
			c.moveToFirst();
			return c.getLong(0);
		} finally {
			c.close();
		}
	}

	@Test
	public void startPurgesRetiredEntriesPastMaxEntries() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.feedview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000);
		List<Entity> retired = new ArrayList<Entity>();
		for (int i = 0; i < 102; i++) {
			Entity e = new Entity();
			e.setUrl(HOST + "/html/old-" + i + ".html");
			e.setStatus(1);
			retired.add(e);
		}
		new FeedEntryStore(app(), AppContainer.getInstance().getFeeds().getFeedRepository().fetchFeed(NEWS)).insertAll(retired);
		assertEquals(102, count("SELECT COUNT(*) FROM Entity WHERE status=1"));
		controller.pause().stop().destroy();

		controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> count("SELECT COUNT(*) FROM Entity WHERE status=1") == 100, 10000);
		// 100 retired plus 5 live entries gives 105 feed links.
		assertEquals(105, count("SELECT COUNT(*) FROM FeedEntity"));
		assertEquals(5, count("SELECT COUNT(*) FROM Entity WHERE status<>1"));

		SQLiteDatabase db = AppContainer.getInstance().getTracker().getHelper().getWritableDatabase();
		// The schema script runs nothing against the built database but runs three statements
		// against an empty in-memory one.
		assertEquals(0, new SqliteExecutor(db, "db_create.xml").runFromAssets(app()));
		SQLiteDatabase empty = SQLiteDatabase.create(null);
		assertEquals(3, new SqliteExecutor(empty, "db_create.xml").runFromAssets(app()));
		empty.close();
		controller.pause().stop().destroy();
	}
}
