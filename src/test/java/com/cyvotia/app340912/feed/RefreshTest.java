/*
 * Checks how the news list follows changes to the served feeds. Before each test the files under
 * stubs/server/data are copied into a temporary directory that StubServer serves, and MainActivity
 * is opened on the news feed with five entries. The tests then rewrite or delete feed files there
 * with serve and Files.delete. Each change is followed by a refresh, a section switch or a load
 * callback, and the test checks the list, the error view, the dialogs or the navigation item.
 */
package com.cyvotia.app340912.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.feed.callback.FeedLoadCallback;
import com.cyvotia.app340912.feed.components.Entity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Serves a copy of the stand-in's data, so each test can change the feeds it serves. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest extends AppTestSupport {
	/**
	 * Directory that StubServer serves from. showNews fills it again before every test, so edits
	 * made by one test do not reach the next.
	 */
	private static Path root;
	/**
	 * Feed folder under root. The tests overwrite files here to change what the next download
	 * returns.
	 */
	private static Path feeds;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ListView list;

	/**
	 * Runs once for the class. The server goes into the shared server field on port 18080 and
	 * serves from the new temporary root.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		root = Files.createTempDirectory("refresh-root");
		feeds = root.resolve("www/feeds");
		server = new StubServer(18080, root.toFile());
		server.start();
	}

	/**
	 * Files.walk lists a directory before its contents, so createDirectories always runs before
	 * files are written into it. Files.write truncates existing files, and this is how news.rss
	 * rewritten by an earlier test, or album.rss deleted by one, comes back in its first form.
	 */
	@Before
	public void showNews() throws Exception {
		Path from = new File("stubs/server/data").toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = root.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to); else Files.write(to, Files.readAllBytes(p));
			}
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		list = (ListView) main.findViewById(R.id.feedview);
		// The test waits until the news list holds five entries; the later count checks start from
		// this number.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	/**
	 * Reads the titles in adapter order, so every adapter item must be an Entity.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((Entity) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/**
	 * Replaces the feed file as UTF-8 bytes. Only downloads made after this call see the new text.
	 */
	private static void serve(String file, String text) throws Exception {
		Files.write(feeds.resolve(file), text.getBytes("UTF-8"));
	}

	@Test
	public void refreshAddsNewEntriesAndRetiresGoneOnes() throws Exception {
		String original = new String(Files.readAllBytes(feeds.resolve("news.rss")), "UTF-8");
		// (?s) lets the lazy .*? cross line breaks, so exactly the first item block naming
		// harbour-festival is removed. The ferry item is then added before </channel>. The count
		// stays the same: 5 - 1 + 1 = 5.
		serve("news.rss", original.replaceFirst("(?s)<item>.*?harbour-festival.*?</item>", "").replace("</channel>",
				"<item><title>Ferry timetable</title><link>" + HOST + "/html/ferry.html</link></item></channel>"));
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		waitFor(() -> titles().contains("Ferry timetable"), 10000);
		assertEquals(5, titles().size());
		// Both queries go through DatabaseUpkeepTest.count against the Entity table: the first for
		// the url of the dropped item, the second for the url of the added one.
		assertEquals(1, DatabaseUpkeepTest.count("SELECT status FROM Entity WHERE url=?", HOST + "/html/harbour-festival.html"));
		assertEquals(1, DatabaseUpkeepTest.count("SELECT COUNT(*) FROM Entity WHERE url=?", HOST + "/html/ferry.html"));

		// The feed is now the original without the harbour item and also without the ferry item,
		// so 5 - 1 = 4 entries are expected after the next refresh.
		serve("news.rss", original.replaceFirst("(?s)<item>.*?harbour-festival.*?</item>", ""));
		View refresh = main.findViewById(R.id.slider_refresh);
		waitFor(() -> refresh.getVisibility() == View.VISIBLE, 10000);
		Rect r = new Rect();
		refresh.getGlobalVisibleRect(r);
		long t = SystemClock.uptimeMillis();
		// The touch goes to the slider at the centre of the refresh view's on-screen rectangle, so
		// it reaches the view through normal touch dispatch. Only ACTION_DOWN is sent; the test
		// expects that event alone to start the refresh.
		main.findViewById(R.id.slider).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		waitFor(() -> titles().size() == 4, 10000);
	}

	@Test
	public void failuresShowTheirCause() throws Exception {
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
		TextView errorText = (TextView) main.findViewById(R.id.error_text);
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so that the network can be turned back on after the offline checks.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Position 1 is the album section. Offline, the flipper shows the error view with the same
		// message, yet navigation still moves to ALBUM.
		sections.performItemClick(null, 1, 1);
		waitFor(() -> flipper.getCurrentView().getId() == R.id.errorview, 10000);
		assertEquals("No Internet Connection", errorText.getText().toString());
		assertEquals(ALBUM, AppContainer.getInstance().getNavigation().getCurrentItem().key);

		shadowOf(cm).setActiveNetworkInfo(online);
		main.onBackPressed();
		waitFor(() -> flipper.getCurrentView() == list, 10000);
		assertEquals(NEWS, AppContainer.getInstance().getNavigation().getCurrentItem().key);
		// Text that is cut off in the middle gives the bad-feed message, and the five titles
		// already loaded stay in the list.
		serve("news.rss", "<rss><channel><item>");
		// Without this reset the earlier offline dialog would still be the latest one, and the
		// wait below would pass at once.
		ShadowAlertDialog.reset();
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		assertEquals(main.getString(R.string.RESULT_FAIL_BAD_FEED), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(5, titles().size());

		// A missing file gives the not-found message. The next test's copy restores the file.
		Files.delete(feeds.resolve("album.rss"));
		sections.performItemClick(null, 1, 1);
		waitFor(() -> errorText.getText().toString().equals(main.getString(R.string.RESULT_FAIL_NOT_FOUND)), 10000);
		assertEquals(R.id.errorview, flipper.getCurrentView().getId());
		for (int i = 0; i < 3; i++) { // each failed download gives its connection back
			sections.performItemClick(null, 0, 0);
			waitFor(() -> flipper.getCurrentView().getId() == R.id.feedview, 10000);
			sections.performItemClick(null, 1, 1);
			waitFor(() -> flipper.getCurrentView().getId() == R.id.errorview, 10000);
		}
	}

	@Test
	public void aCancelledLoadShowsNoFailure() throws Exception {
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
		// The album load is started first, and the news load started right after it is what
		// reaches the screen. Idling the main looper runs anything the late onError posted, and
		// the list must still be the view shown.
		FeedLoadCallback album = FeedManager.getInstance().loadFeed(main, ALBUM, "Album", true);
		FeedManager.getInstance().loadFeed(main, NEWS, "News", false);
		waitFor(() -> flipper.getCurrentView() == list, 10000);
		album.onError(new Exception("timed out"), 268435712);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list, flipper.getCurrentView());
	}
}
