package com.cyvotia.app340912;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app340912.callbacks.StringCallback;
import com.cyvotia.app340912.config.AppConfig;
import com.cyvotia.app340912.config.AppSettings;
import com.cyvotia.app340912.config.ConfigLoader;
import com.cyvotia.app340912.config.ModuleInfo;
import com.cyvotia.app340912.download.BaseDownloader;
import com.cyvotia.app340912.download.DownloadResult;
import com.cyvotia.app340912.download.Downloader;
import com.cyvotia.app340912.download.FallbackDownloader;
import com.cyvotia.app340912.download.HttpClientDownloader;
import com.cyvotia.app340912.download.UrlDownloader;
import com.cyvotia.app340912.module.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest extends AppTestSupport {
	/**
	 * Overrides set through this last for one test only, because restoreSettings undoes them
	 * afterwards.
	 */
	private final SettingsOverride settings = new SettingsOverride();

	@After
	public void restoreSettings() throws Exception {
		settings.restore();
	}

	@Test
	public void appSettingsTypedGettersAndDefaults() throws Exception {
		AppSettings s = AppSettings.getInstance();
		// A single space counts as unset for getPropertyOrDefault, yet getIntProperty still parses
		// it and throws NumberFormatException instead of returning the default.
		settings.set("t.blank", " ");
		settings.set("t.num", "12");
		settings.set("t.float", "0.5");
		settings.set("t.flag", "TRUE");
		settings.set("t.word", "yes");
		// 64 comes from the app's own settings, not from an override.
		assertEquals(64, s.getIntProperty("image.thumbnail.width", 0));
		assertEquals("d", s.getPropertyOrDefault("t.blank", "d"));
		assertEquals("d", s.getPropertyOrDefault("t.none", "d"));
		assertEquals("12", s.getPropertyOrDefault("t.num", "d"));
		assertEquals(12, s.getIntProperty("t.num", 3));
		assertEquals(3, s.getIntProperty("t.none", 3));
		assertEquals(12L, s.getLongProperty("t.num", -1L));
		assertEquals(-1L, s.getLongProperty("t.none", -1L));
		assertEquals(0.5F, s.getFloatProperty("t.float"), 0F);
		// With no default argument, a missing float reads as 0.
		assertEquals(0F, s.getFloatProperty("t.none"), 0F);
		assertThrows(NumberFormatException.class, () -> s.getIntProperty("t.blank", 3));
		// Boolean parsing ignores case, and a missing key reads as true; any other word, such as
		// yes, reads as false.
		assertTrue(s.getBooleanProperty("t.flag"));
		assertTrue(s.getBooleanProperty("t.none"));
		assertFalse(s.getBooleanProperty("t.word"));
	}

	private static JSONObject bundledConfig() throws Exception {
		try (Scanner in = new Scanner(app().getAssets().open("config.json"), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next returns the whole asset
			// as one token.
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	private static AppConfig load(final JSONObject json) throws Exception {
		// Only the stream is replaced, so loadConfig's parsing runs unchanged on the given JSON;
		// closeStream has nothing to release for an in-memory stream.
		return new ConfigLoader() {
			@Override
			public InputStream openStream(Context c) {
				return new ByteArrayInputStream(json.toString().getBytes(StandardCharsets.UTF_8));
			}

			@Override
			public void closeStream(Context c, InputStream is, JSONObject parsed) {
			}
		}.loadConfig(app());
	}

	/**
	 * Builds a module entry in the shape the loader reads: a fields object with a name, a url,
	 * type rss and an icon.
	 */
	private static JSONObject module(String name, String url, String icon) throws JSONException {
		return new JSONObject().put("fields", new JSONObject().put("name", name).put("url", url).put("type", "rss").put("icon", icon));
	}

	@Test
	public void configLoaderRequiredAndOptionalKeys() throws Exception {
		JSONObject json = bundledConfig();
		JSONObject conf = json.getJSONObject("configuration");
		// These keys are optional: without them loading still works and yields null or false.
		for (String key : new String[] { "ad_tag", "ad_type", "login", "login_url" }) conf.remove(key);
		json.getJSONObject("application").remove("splash_url");
		JSONArray mods = json.getJSONArray("modules");
		// Adds three modules: a new one whose icon has a path, an empty one the loader must skip,
		// and one that reuses the news URL.
		mods.put(module("Local", "http://localhost:18080/feeds/local.rss", "a/b/local.png"));
		mods.put(new JSONObject());
		mods.put(module("News again", NEWS, "plain.png"));

		AppConfig c = load(json);
		assertEquals("device-1", c.getDeviceId());
		assertEquals(HOST, c.getHost());
		assertEquals(7, c.getAppId());
		assertEquals("42", c.getBuildId());
		assertNull(c.getAdType());
		assertNull(c.getSplashUrl());
		assertFalse(c.getLogin());
		List<String> names = new ArrayList<>();
		for (Object m : c.getModules().values()) names.add(((ModuleInfo) m).getName());
		// Modules are keyed by URL in insertion order. The later News again entry replaces the
		// value in the slot the news URL already held, the empty module is dropped, and Local
		// comes last.
		assertEquals(Arrays.asList("News again", "Album", "About", "Write to us", "Local"), names);
		// The default module now resolves to the News again entry, so the replacement reached it
		// as well.
		assertEquals("plain.png", c.getDefaultModule().getIcon());
		// Only the last segment of an icon path is kept: a/b/local.png becomes local.png.
		assertEquals("local.png", ((ModuleInfo) c.getModules().get("http://localhost:18080/feeds/local.rss")).getIcon());

		// Each of these keys is required: removing any one of them makes loading throw
		// JSONException, and the key name serves as the assertion message.
		for (String[] path : new String[][] { { "application", "display_name" }, { "configuration", "row_title_red" }, { "build", "pk" } }) {
			JSONObject broken = bundledConfig();
			broken.getJSONObject(path[0]).remove(path[1]);
			assertThrows(path[1], JSONException.class, () -> load(broken));
		}
		// A config without a modules array also fails to load.
		JSONObject noModules = bundledConfig();
		noModules.remove("modules");
		assertThrows(JSONException.class, () -> load(noModules));
	}

	/** A downloader answering every call with one code, or throwing when the code is 0. */
	private static final class Fixed implements Downloader {
		final int code;
		/**
		 * Counts every fetch, including the ones write makes and the ones that throw.
		 */
		int calls;

		Fixed(int code) {
			this.code = code;
		}

		public DownloadResult fetch(String url, StringCallback cb) {
			calls++;
			if (code == 0) throw new IllegalStateException("down");
			DownloadResult r = new DownloadResult();
			r.code = code;
			return r;
		}

		/**
		 * Only passes on fetch's code; nothing is ever written to out.
		 */
		public int write(String url, OutputStream out, StringCallback cb) {
			return fetch(url, cb).code;
		}

		public void start(Context context) { }

		public void stop(Context context) { }
	}

	@Test
	public void fallbackDownloaderFallsBackOnFailuresButNotOnTooLargeOrOutOfMemory() {
		// Each primary code runs through both fetch and write, and the primary is always called
		// exactly once. 0x01000001, 0x10001010 and 0x10000010 come back as they are with no
		// fallback call; 0x10000001, 0x10000011 and a thrown exception (code 0) switch to the
		// fallback, whose code is returned.
		int fallbackCode = 0x01000011;
		int[][] cases = { // primary code, expected result
				{ 0x01000001, 0x01000001 }, { 0x10000001, fallbackCode }, { 0x10000011, fallbackCode },
				{ 0, fallbackCode }, { 0x10001010, 0x10001010 }, { 0x10000010, 0x10000010 } };
		for (int[] c : cases) {
			for (boolean write : new boolean[] { false, true }) {
				Fixed primary = new Fixed(c[0]), fallback = new Fixed(fallbackCode);
				FallbackDownloader d = new FallbackDownloader(primary, fallback);
				int result = write ? d.write("u", new ByteArrayOutputStream(), null) : d.fetch("u", null).code;
				String what = Integer.toHexString(c[0]) + (write ? " write" : " fetch");
				assertEquals(what, c[1], result);
				assertEquals(what, 1, primary.calls);
				assertEquals(what, c[1] == fallbackCode ? 1 : 0, fallback.calls);
			}
		}
	}

	private static BaseDownloader serving(final int code, final byte[] data, final long length) {
		return serving(code, new ByteArrayInputStream(data), length);
	}

	/**
	 * fetch hands back the given code, declared length and stream, so BaseDownloader's own write
	 * logic is what the tests exercise.
	 */
	private static BaseDownloader serving(final int code, final InputStream data, final long length) {
		return new BaseDownloader(app()) {
			@Override
			public DownloadResult fetch(String url, StringCallback cb) {
				DownloadResult r = new DownloadResult();
				r.code = code;
				r.length = length;
				r.stream = data;
				return r;
			}

			public void start(Context context) { }

			public void stop(Context context) { }
		};
	}

	/**
	 * Collects every progress message, in order.
	 */
	private static final class Texts extends ArrayList<String> implements StringCallback {
		public void onResult(String message) {
			add(message);
		}
	}

	@Test
	public void baseDownloaderCapsTheSizeAndReportsProgress() {
		String dl = app().getString(R.string.net_downloading);
		byte[] data = new byte[8192];
		Arrays.fill(data, (byte) 7);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Texts texts = new Texts();
		// 8192 bytes of known length give the plain downloading text, then 50% and then 100%, so
		// one report follows each 4096-byte block.
		assertEquals(0x01000001, serving(0x01000001, data, data.length).write("u", out, texts));
		assertArrayEquals(data, out.toByteArray());
		assertEquals(Arrays.asList(dl, dl + "50%", dl + "100%"), texts);

		texts.clear();
		// With length -1 the size is unknown, so the last report is in kilobytes: 3072 / 1024
		// gives 3KB.
		serving(0x01000001, Arrays.copyOf(data, 3072), -1).write("u", new ByteArrayOutputStream(), texts);
		assertEquals(dl + "3KB", texts.get(texts.size() - 1));

		out.reset();
		BaseDownloader capped = serving(0x01000001, data, -1);
		// With a 5000-byte cap and unknown length, the first 4096-byte block is written. The
		// second block would pass 5000, so write stops with 0x10001010 after 4096 bytes.
		capped.setMaxBytes(5000);
		assertEquals(0x10001010, capped.write("u", out, null));
		assertEquals(4096, out.size());

		out.reset();
		texts.clear();
		// With fetch code 0x10000001 nothing is copied, and the only message is net_error, not the
		// downloading text.
		assertEquals(0x10000001, serving(0x10000001, data, data.length).write("u", out, texts));
		assertEquals(0, out.size());
		assertEquals(Collections.singletonList(app().getString(R.string.net_error)), texts);
	}

	@Test
	public void fallbackDownloaderWritesOnlyTheFallbackCopyAfterThePrimaryBrokeOff() {
		byte[] data = "<rss>whole feed</rss>".getBytes(StandardCharsets.UTF_8);
		// The primary yields 5 bytes and then throws while the fallback serves the whole feed. The
		// output must hold the data exactly once, so the primary's partial 5 bytes must not stay
		// in out ahead of the fallback copy.
		InputStream broken = new SequenceInputStream(new ByteArrayInputStream(data, 0, 5), new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FallbackDownloader d = new FallbackDownloader(serving(0x01000001, broken, data.length), serving(0x01000001, data, data.length));
		assertEquals(0x01000001, d.write("u", out, null));
		assertArrayEquals(data, out.toByteArray());
	}

	@Test
	public void httpClientDownloaderTakesTheProxyOfEachFetch() throws Exception {
		AppContainer.getInstance().getConfig().start(app());
		HttpClientDownloader d = new HttpClientDownloader(app());
		d.start(app());
		// Records are cleared after start, so only the two page requests are compared.
		server.clearRecords();
		String page = HOST + "/html/section.html";
		// The proxy properties point at the stub server itself, so the first request reaches it as
		// a proxy request.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "18080");
		try {
			assertEquals(0x01000001, d.write(page, new ByteArrayOutputStream(), null));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertEquals(0x01000001, d.write(page, new ByteArrayOutputStream(), null));
		d.stop(app());
		// The first request line carries the full URL, the form sent to a proxy. The second, made
		// after the properties were cleared, carries only the path, which shows the same client
		// reads the proxy setting on each fetch.
		assertEquals(Arrays.asList("GET " + page, "GET /html/section.html"), server.getRequests());
	}

	@Test
	public void urlDownloaderGivesUpOnAServerThatNeverAnswers() throws Exception {
		// The test never accepts on this socket: connections wait in the backlog, and no byte is
		// ever sent back.
		try (ServerSocket silent = new ServerSocket(0)) {
			String url = "http://localhost:" + silent.getLocalPort() + "/feeds/news.rss";
			// Running fetch on its own thread bounds the wait at 60 seconds; the downloader must
			// give up before then with 0x10000011.
			FutureTask<DownloadResult> fetch = new FutureTask<>(() -> new UrlDownloader(app()).fetch(url, null));
			new Thread(fetch).start();
			assertEquals(0x10000011, fetch.get(60, TimeUnit.SECONDS).code);
		}
	}

	/**
	 * Returns, in log order, the remainder of each log message that starts with prefix; other
	 * messages are skipped.
	 */
	private static List<String> logged(String prefix) {
		List<String> names = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith(prefix)) names.add(item.msg.substring(prefix.length()));
		}
		return names;
	}

	@Test
	public void appContainerStartsInRegistrationOrderStopsInReverseAndSurvivesAFailingModule() throws Exception {
		// An unparsable config.max.life must not stop the start: all thirteen modules are still
		// created, and the config still loads.
		settings.set("config.max.life", "soon");
		ShadowLog.clear();
		AppContainer container = AppContainer.getInstance();
		Config config = container.getConfig();
		container.start(app());
		// The order in which modules are created, each logging Creating plus its name.
		List<String> order = Arrays.asList("Logger", "Entries", "Config", "Storage", "Images", "MessageHandler",
				"Navigation", "Ads", "BackHandler", "ResourceResolver", "Preloader", "NetworkMonitor", "Feeds");
		assertEquals(order, logged("Creating "));
		// After start the tracker has no helper.
		assertNull(container.getTracker().getHelper());
		assertTrue(container.getFeeds().getFeedRepository() != null);
		assertEquals("Cyvotia News", config.getConfig().getDisplayName());

		ShadowLog.clear();
		container.stop(app());
		List<String> reversed = new ArrayList<>(order);
		Collections.reverse(reversed);
		// Stop logs Destroying in exactly the reverse order.
		assertEquals(reversed, logged("Destroying "));
		// After stop the container hands out a new Config instance whose config is not loaded.
		assertNotSame(config, container.getConfig());
		assertNull(container.getConfig().getConfig());
	}
}
