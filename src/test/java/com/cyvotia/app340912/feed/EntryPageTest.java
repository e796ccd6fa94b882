/*
 * Drives the entry page: a row of the main feed list is tapped, or an entry is opened by intent.
 * The resulting WebViewActivity is checked for its rendered HTML, link routing, menu actions and
 * media handling. A browser activity is registered for http views before the feed screen starts,
 * so external links have an activity to resolve to. Helpers capture the intent that the tapped row
 * or the web view's client starts and build the next activity from it.
 */
package com.cyvotia.app340912.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.activity.MapViewActivity;
import com.cyvotia.app340912.activity.VideoViewActivityNew;
import com.cyvotia.app340912.activity.WebViewActivity;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.util.StreamUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class EntryPageTest extends AppTestSupport {
	private ListView list;

	@Before
	public void showFeedWithBrowser() throws Exception {
		ComponentName browser = new ComponentName("org.example", "org.example.Browser");
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		pm.addIntentFilterForActivity(browser, filter);
		list = (ListView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.feedview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000);
	}

	private WebViewActivity tap(int row) {
		// The intent MainActivity started for the row is replayed to build the page.
		list.performItemClick(null, row, row);
		Intent intent = shadowOf((MainActivity) list.getContext()).getNextStartedActivity();
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static WebViewActivity open(String entryUrl) {
		// Builds the page directly from the feed and entry extras, without a tap.
		Intent intent = new Intent(app(), WebViewActivity.class).putExtra("url", NEWS).putExtra("entry_url", entryUrl);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static Intent route(WebViewActivity page, String url) {
		WebView web = (WebView) page.findViewById(R.id.feed_entry_webview);
		// The client must claim every URL; the helper returns the intent it started, or null if it
		// started none.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void tappedEntryShowsItsPageAndRoutesLinks() throws Exception {
		WebViewActivity page = tap(0);
		assertEquals(HOST + "/html/budget.html", page.getIntent().getStringExtra("entry_url"));
		String html = shadowOf((WebView) page.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL().data;
		String css = StreamUtils.readString(app().getAssets().open("main.css"));
		// The stylesheet asset is inlined, followed by an extra line-height rule for paragraphs.
		assertTrue(html.contains("<style>" + css + "</style><style>#cyvotia-content p {line-height:1.4}</style>"));
		assertTrue(html.contains("<p id='cyvotia-header-title'>City council publishes its budget</p>"));
		assertTrue(html.contains("<p id='cyvotia-header-author'>Tom Weller</p><p id='cyvotia-header-date'>"));
		assertTrue(html.contains("Read the summary"));

		assertEquals(MapViewActivity.class.getName(), route(page, "showmap://x").getComponent().getClassName());
		assertEquals(HOST + "/html/section.html", route(page, HOST + "/html/section.html").getDataString());
		// An unknown scheme starts nothing and shows the link error dialog instead.
		assertNull(route(page, "nothing://x"));
		assertEquals(page.getString(R.string.url_link_error_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		shadowOf(page).clickMenuItem(R.id.mnu_share);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// share_content is filled with the title, the entry URL and the host.
		assertEquals(page.getString(R.string.share_content, "City council publishes its budget", HOST + "/html/budget.html", HOST),
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(page).clickMenuItem(R.id.mnu_link);
		assertEquals(HOST + "/html/budget.html", shadowOf(page).getNextStartedActivity().getDataString());

		// Row 2 holds a video entry and row 3 an audio entry; audio plays in the page's own player
		// rather than in a new activity.
		Intent video = route(tap(2), "playvideo://x");
		assertEquals(VideoViewActivityNew.class.getName(), video.getComponent().getClassName());
		assertEquals(HOST + "/media/sample.mp4", video.getStringExtra("url"));
		page = tap(3);
		route(page, "playaudio://x");
		assertEquals(View.VISIBLE, page.findViewById(R.id.audio_player).getVisibility());
	}

	@Test
	public void geoYoutubeAndLinklessEntries() throws Exception {
		// Row 1 has a geo point, so the page itself starts the map with lat and long extras.
		Intent map = shadowOf(tap(1)).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("52.3702", map.getStringExtra("lat"));
		assertEquals("4.8952", map.getStringExtra("long"));

		com.j256.ormlite.dao.Dao<Entity, String> dao = AppContainer.getInstance().getTracker().getHelper().getDao(Entity.class);
		Entity e = new Entity();
		e.setUrl("urn:tube");
		e.setLink("http://www.youtube.com/watch?v=abc");
		e.setContent("<p>clip</p>");
		// The same Entity object is created twice under different URLs, the second time with no
		// link.
		dao.create(e);
		e.setUrl("urn:bare");
		e.setLink(null);
		dao.create(e);

		WebViewActivity page = open("urn:tube");
		// An entry with this link is passed straight to a view intent for that link, and no HTML
		// is loaded.
		assertEquals("http://www.youtube.com/watch?v=abc", shadowOf(page).getNextStartedActivity().getDataString());
		assertNull(shadowOf((WebView) page.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL());

		page = open("urn:bare");
		RoboMenu menu = new RoboMenu(page);
		// The options menu is built on a detached RoboMenu so its items can be inspected; with no
		// link, both share and link are disabled.
		page.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.mnu_share).isEnabled());
		assertFalse(menu.findItem(R.id.mnu_link).isEnabled());
	}
}
