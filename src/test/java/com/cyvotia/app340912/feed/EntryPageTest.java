package com.cyvotia.app340912.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class EntryPageTest extends AppTestSupport {

	private ActivityController<MainActivity> main;

	private Intent tap(int row) throws Exception {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup();
			final ListView list = (ListView) main.get().findViewById(R.id.feedview);
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000);
		}
		ListView list = (ListView) main.get().findViewById(R.id.feedview);
		list.performItemClick(null, row, row);
		return shadowOf(main.get()).getNextStartedActivity();
	}

	private static Intent page(String entryUrl) {
		return new Intent(app(), WebViewActivity.class).putExtra("url", NEWS).putExtra("entry_url", entryUrl);
	}

	@Test
	public void tappedEntryShowsItsPageAndRoutesLinks() throws Exception {
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		pm.addIntentFilterForActivity(browser, filter);

		Intent intent = tap(0);
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(HOST + "/html/budget.html", intent.getStringExtra("entry_url"));
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		WebViewActivity page = controller.get();
		WebView web = (WebView) page.findViewById(R.id.feed_entry_webview);
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
		String css = StreamUtils.readString(app().getAssets().open("main.css"));
		assertTrue(loaded.data.contains("<style>" + css + "</style><style>#cyvotia-content p {line-height:1.4}</style>"));
		assertTrue(loaded.data.contains("<p id='cyvotia-header-title'>City council publishes its budget</p>"));
		assertTrue(loaded.data.contains("<p id='cyvotia-header-author'>Tom Weller</p>"));
		assertTrue(loaded.data.contains("cyvotia-header-date"));
		assertTrue(loaded.data.contains("Read the summary"));

		WebViewClient router = shadowOf(web).getWebViewClient();
		router.shouldOverrideUrlLoading(web, "showmap://x");
		assertEquals(MapViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		router.shouldOverrideUrlLoading(web, HOST + "/html/section.html");
		assertEquals(HOST + "/html/section.html", shadowOf(page).getNextStartedActivity().getDataString());
		router.shouldOverrideUrlLoading(web, "nothing://x");
		assertEquals(page.getString(R.string.url_link_error_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		shadowOf(page).clickMenuItem(R.id.mnu_share);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(page.getString(R.string.share_content, "City council publishes its budget",
				HOST + "/html/budget.html", HOST), share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(page).clickMenuItem(R.id.mnu_link);
		assertEquals(HOST + "/html/budget.html", shadowOf(page).getNextStartedActivity().getDataString());
		controller.pause().stop().destroy();

		Intent video = tap(2);
		controller = Robolectric.buildActivity(WebViewActivity.class, video).setup();
		web = (WebView) controller.get().findViewById(R.id.feed_entry_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "playvideo://x");
		Intent player = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(VideoViewActivityNew.class.getName(), player.getComponent().getClassName());
		assertEquals(HOST + "/media/sample.mp4", player.getStringExtra("url"));
		controller.pause().stop().destroy();

		Intent audio = tap(3);
		controller = Robolectric.buildActivity(WebViewActivity.class, audio).setup();
		web = (WebView) controller.get().findViewById(R.id.feed_entry_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "playaudio://x");
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.audio_player).getVisibility());
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void specialEntriesOpenElsewhere() throws Exception {
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		pm.addIntentFilterForActivity(browser, filter);

		Intent geo = tap(1);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, geo).setup().get();
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("52.3702", map.getStringExtra("lat"));
		assertEquals("4.8952", map.getStringExtra("long"));

		com.j256.ormlite.dao.Dao<Entity, String> dao = AppContainer.getInstance().getTracker().getHelper().getDao(Entity.class);
		Entity tube = new Entity();
		tube.setUrl("urn:tube");
		tube.setTitle("Clip");
		tube.setLink("http://www.youtube.com/watch?v=abc");
		tube.setContent("<p>clip</p>");
		dao.create(tube);
		Entity bare = new Entity();
		bare.setUrl("urn:bare");
		bare.setTitle("No link");
		bare.setContent("<p>text</p>");
		dao.create(bare);

		page = Robolectric.buildActivity(WebViewActivity.class, page("urn:tube")).setup().get();
		assertEquals("http://www.youtube.com/watch?v=abc", shadowOf(page).getNextStartedActivity().getDataString());
		assertEquals(null, shadowOf((WebView) page.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL());

		page = Robolectric.buildActivity(WebViewActivity.class, page("urn:bare")).setup().get();
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.mnu_share).isEnabled());
		assertFalse(menu.findItem(R.id.mnu_link).isEnabled());
		main.pause().stop().destroy();
	}
}
