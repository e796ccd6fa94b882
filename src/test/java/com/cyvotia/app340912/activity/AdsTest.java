/*
 * Checks where each ad provider's view appears: the debug banner on the main and entry screens,
 * and a custom web tag attached only after its page loads. The custom tag sends links to an
 * outside viewer, and an MMAdView appears on an HTML section screen. Tests needing another
 * provider copy the stub server's data, rewrite ad_type in the build 42 config and restart the
 * server on that copy. restoreServer switches back to the original data after such a test.
 */
package com.cyvotia.app340912.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.ServicesTest;
import com.cyvotia.app340912.phonegap.PhoneGapTabActivity;
import com.millennialmedia.android.MMAdView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestSupport {
	private boolean replaced;

	/** Serves the remote config with ad_type set to the given provider. */
	private void serveAdType(String type) throws Exception {
		// Copies the whole data tree; Files.walk lists each directory before its contents, so a
		// target directory exists before files are copied into it.
		Path src = Paths.get("stubs/server/data"), dst = Files.createTempDirectory("ads-data");
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path t = dst.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t); else Files.copy(p, t);
			}
		}
		Path cfg = dst.resolve("www/config/42.json");
		String json = new String(Files.readAllBytes(cfg), StandardCharsets.UTF_8);
		// Only this exact text, with one space after the colon, is replaced; a config written
		// differently is served unchanged and the provider stays debug.
		Files.write(cfg, json.replace("\"ad_type\": \"debug\"", "\"ad_type\": \"" + type + "\"").getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = new StubServer(18080, dst.toFile());
		server.start();
		replaced = true;
	}

	@After
	public void restoreServer() throws Exception {
		if (replaced) {
			server.stop();
			server = new StubServer(18080, new File("stubs/server/data"));
			server.start();
		}
	}

	/**
	 * Asserts that the marker container is visible and holds exactly one view, then returns that
	 * view.
	 */
	private static View onlyChild(View parent, int id) {
		ViewGroup marker = (ViewGroup) parent.findViewById(id);
		assertEquals(View.VISIBLE, marker.getVisibility());
		assertEquals(1, marker.getChildCount());
		return marker.getChildAt(0);
	}

	@Test
	public void debugBannerOnMainScreenAndEntryPage() throws Exception {
		ActivityController<MainActivity> main = ServicesTest.openMain();
		View banner = onlyChild(main.get().getWindow().getDecorView(), R.id.ad_marker);
		assertEquals(R.drawable.banner, shadowOf(((ImageView) banner).getDrawable()).getCreatedFromResId());
		View flipper = main.get().findViewById(R.id.main_content_flipper);
		float density = app().getResources().getDisplayMetrics().density;
		// The flipper leaves room for the banner: 50 dp in pixels as its bottom margin, so at
		// density 1.5 that is 75.
		assertEquals((int) (50 * density), ((FrameLayout.LayoutParams) flipper.getLayoutParams()).bottomMargin);

		// Clicking the first feed row yields the entry page intent, which is then built into a
		// WebViewActivity to check its own ad marker.
		shadowOf((ListView) main.get().findViewById(R.id.feedview)).performItemClick(0);
		Intent entry = shadowOf(main.get()).getNextStartedActivity();
		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, entry).setup();
		assertTrue(onlyChild(page.get().getWindow().getDecorView(), R.id.web_ad_marker) instanceof ImageView);
		page.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void customAdShowsTheTagPageAndOpensLinksOutside() throws Exception {
		serveAdType("custom");
		ActivityController<MainActivity> main = ServicesTest.openMain();
		ViewGroup marker = (ViewGroup) main.get().findViewById(R.id.ad_marker);
		// The marker stays empty until the tag page finishes loading; only then is the web view
		// placed in it.
		assertEquals(0, marker.getChildCount());
		WebView ad = (WebView) main.get().adView;
		assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(ad).getLastLoadedUrl());
		WebViewClient client = shadowOf(ad).getWebViewClient();
		client.onPageFinished(ad, "file:///android_asset/custom_ad_tag.html");
		assertEquals(ad, onlyChild(main.get().getWindow().getDecorView(), R.id.ad_marker));

		// Returning true means the ad view does not load the link itself; the activity starts a
		// view intent for it instead.
		assertTrue(client.shouldOverrideUrlLoading(ad, HOST + "/html/section.html"));
		Intent out = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(HOST + "/html/section.html", out.getDataString());
		Intent intent = new Intent(app(), PhoneGapTabActivity.class).putExtra("section", "About");
		ActivityController<PhoneGapTabActivity> tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup();
		// The section screen opened with only a section extra shows no custom ad.
		assertEquals(0, ((ViewGroup) tab.get().findViewById(R.id.ad_marker)).getChildCount());
		tab.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	/**
	 * Runs with hdpi resources; the ad's width parameter must equal that screen's width in pixels,
	 * as a string.
	 */
	@Test
	@Config(qualifiers = "hdpi")
	public void millennialAdOnHtmlSectionScreen() throws Exception {
		serveAdType("millennial");
		ActivityController<MainActivity> main = ServicesTest.openMain();
		Intent intent = new Intent(app(), PhoneGapTabActivity.class)
				.putExtra("section", "About").putExtra("com.cyvotia.app340912.UiExtra.URL", HOST + "/html/section.html");
		ActivityController<PhoneGapTabActivity> tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup();
		View ad = onlyChild(tab.get().getWindow().getDecorView(), R.id.ad_marker);
		assertTrue(ad instanceof MMAdView);
		assertTrue(shadowOf((WebView) ad).getLastLoadData().data.contains("local-ad-tag"));
		// params is a private field of the ad view, read by reflection.
		Hashtable<?, ?> params = ReflectionHelpers.getField(ad, "params");
		assertEquals(String.valueOf(app().getResources().getDisplayMetrics().widthPixels), params.get("width"));
		tab.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
