package com.cyvotia.app340912.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.cyvotia.app340912.feed.components.Entity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest extends AppTestSupport {
	private static Path feedFile;

	@BeforeClass
	public static void startServer() throws Exception {
		Path root = Files.createTempDirectory("refresh-root");
		Path from = new File("stubs/server/data").toPath();
		try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = root.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
			}
		}
		feedFile = root.resolve("www/feeds/news.rss");
		server = new StubServer(18080, root.toFile());
		server.start();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((Entity) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	static int status(String url) {
		android.database.Cursor c = AppContainer.getInstance().getTracker().getHelper().getReadableDatabase()
				.rawQuery("SELECT status FROM Entity WHERE url=?", new String[] {url});
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void refreshAddsNewEntriesAndRetiresGoneOnes() throws Exception {
		String original = new String(Files.readAllBytes(feedFile), StandardCharsets.UTF_8);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000);
		try {
			String changed = original.replaceFirst("(?s)<item>.*?harbour-festival.*?</item>", "")
					.replace("</channel>", "<item><title>Ferry timetable changes</title>"
							+ "<link>http://localhost:18080/html/ferry.html</link>"
							+ "<pubDate>Sat, 08 Jun 2024 10:00:00 GMT</pubDate></item></channel>");
			Files.write(feedFile, changed.getBytes(StandardCharsets.UTF_8));
			shadowOf(main).clickMenuItem(R.id.mnu_refresh);
			waitFor(() -> titles(list).contains("Ferry timetable changes"), 10000);
			assertEquals(5, list.getAdapter().getCount());
			assertFalse(titles(list).contains("Harbour festival opens this weekend"));
			assertEquals(1, status(HOST + "/html/harbour-festival.html"));

			Files.write(feedFile, original.getBytes(StandardCharsets.UTF_8));
			final View refresh = main.findViewById(R.id.slider_refresh);
			waitFor(() -> refresh.getVisibility() == View.VISIBLE, 10000);
			Rect r = new Rect();
			refresh.getGlobalVisibleRect(r);
			long t = SystemClock.uptimeMillis();
			MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0);
			assertTrue(main.findViewById(R.id.slider).dispatchTouchEvent(down));
			waitFor(() -> !titles(list).contains("Ferry timetable changes"), 10000);
			assertEquals(4, list.getAdapter().getCount());
		} finally {
			Files.write(feedFile, original.getBytes(StandardCharsets.UTF_8));
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void failuresShowTheirCause() throws Exception {
		String original = new String(Files.readAllBytes(feedFile), StandardCharsets.UTF_8);
		Path album = feedFile.resolveSibling("album.rss");
		byte[] albumData = Files.readAllBytes(album);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		final ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
		final View errorView = main.findViewById(R.id.errorview);
		final TextView errorText = (TextView) main.findViewById(R.id.error_text);
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		try {
			shadowOf(cm).setActiveNetworkInfo(null);
			shadowOf(main).clickMenuItem(R.id.mnu_refresh);
			assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			sections.performItemClick(null, 1, 1);
			waitFor(() -> flipper.getCurrentView() == errorView, 10000);
			assertEquals("No Internet Connection", errorText.getText().toString());
			assertEquals(NEWS, AppContainer.getInstance().getNavigation().getCurrentSession().key);

			shadowOf(cm).setActiveNetworkInfo(online);
			Files.write(feedFile, "<rss><channel><item>".getBytes(StandardCharsets.UTF_8));
			ShadowAlertDialog.reset();
			shadowOf(main).clickMenuItem(R.id.mnu_refresh);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
			assertEquals(main.getString(R.string.RESULT_FAIL_BAD_FEED),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

			Files.delete(album);
			sections.performItemClick(null, 1, 1);
			waitFor(() -> main.getString(R.string.RESULT_FAIL_NOT_FOUND).equals(errorText.getText().toString()), 10000);
			assertEquals(errorView, flipper.getCurrentView());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
			Files.write(feedFile, original.getBytes(StandardCharsets.UTF_8));
			Files.write(album, albumData);
			controller.pause().stop().destroy();
		}
	}
}
