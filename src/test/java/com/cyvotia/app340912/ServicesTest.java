/*
 * Drives the app's background services through the main screen under Robolectric. It covers the
 * analytics session and its error reports, and the session upload that keeps its file until the
 * stub server accepts it. It also covers the live config, which is fetched once, reused from
 * config.json and replaced by the bundled asset when stale and unreachable, and the network
 * monitor's airplane-mode state. Tests change app settings through SettingsOverride and open
 * MainActivity with openMain, which waits until the feed list has rows. The @After hook undoes
 * those settings and airplane mode so each test starts from the loaded values.
 */
package com.cyvotia.app340912;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app340912.activity.EmptyActivity;
import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.module.NetworkState;
import com.flurry.android.FlurryAgent;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestSupport {
	/**
	 * Records every setting a test changes so restoreSettings can put them back; JUnit builds a
	 * new test object per test, so each test gets its own record.
	 */
	private final SettingsOverride settings = new SettingsOverride();

	@After
	public void restoreSettings() throws Exception {
		settings.restore();
		// Airplane mode is switched on by the connectivity test; clearing it here keeps a run that
		// stops midway from leaving later fetches blocked.
		Settings.Global.putInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
	}

	/**
	 * Public and static so the ad tests open the main screen the same way; it waits up to 10
	 * seconds for the feed adapter to hold at least one row, so callers work with a loaded feed.
	 */
	public static ActivityController<MainActivity> openMain() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView list = (ListView) main.get().findViewById(R.id.feedview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
		return main;
	}

	private static File[] sessionFiles() {
		// Pending session uploads are files whose names start with session_ in the app's files
		// directory; their count shows how many are still unsent.
		return app().getFilesDir().listFiles((dir, name) -> name.startsWith("session_"));
	}

	@Test
	public void analyticsSessionFollowsMainScreenAndCarriesErrors() throws Exception {
		// Starts from a reset agent so the session start and end counts below cover only this
		// test.
		FlurryAgent.reset();
		ActivityController<MainActivity> main = openMain();
		assertTrue(FlurryAgent.isSessionOpen());
		assertEquals("LOCAL-ANALYTICS-KEY", FlurryAgent.getApiKey());
		RuntimeException error = new RuntimeException("in session");
		ErrorLogger.logError(error);
		// Each report is summary, message and class name; the message is cut to exactly 255
		// characters but still begins with the exception's string form.
		String[] report = reported("in session");
		assertEquals("RuntimeException", report[2]);
		assertEquals(255, report[1].length());
		assertTrue(report[1].startsWith("java.lang.RuntimeException: in session"));

		// Stopping the screen ends the session, and an error logged after that is not reported at
		// all, as the null lookup shows.
		main.pause().stop();
		assertFalse(FlurryAgent.isSessionOpen());
		assertEquals(1, FlurryAgent.getSessionEnds());
		ErrorLogger.logError(new RuntimeException("after session"));
		assertEquals(null, reported("after session"));
		main.destroy();

		settings.set("flurry.enabled", "false");
		main = openMain();
		ErrorLogger.logError(new RuntimeException("disabled"));
		// Still one start: with flurry.enabled false the second launch opens no session and
		// reports nothing.
		assertEquals(1, FlurryAgent.getSessionStarts());
		assertEquals(null, reported("disabled"));
		main.pause().stop().destroy();
	}

	/**
	 * Returns the first recorded report whose summary equals the text, or null when none matches.
	 */
	private static String[] reported(String summary) {
		for (String[] e : FlurryAgent.getErrors()) if (e[0].equals(summary)) return e;
		return null;
	}

	@Test
	public void sessionIsSentAndKeptUntilTheServerTakesIt() throws Exception {
		// A root the stub server does not serve: the upload is tried, fails, and the session file
		// stays for the next launch.
		settings.set("session.url.root", "/analytics/missing");
		ActivityController<MainActivity> main = openMain();
		waitFor(() -> server.getRequests().stream().anyMatch(r -> r.startsWith("GET /analytics/missing?")), 10000);
		main.pause().stop().destroy();
		assertEquals(1, sessionFiles().length);

		settings.set("session.url.root", "/analytics/log_application_download");
		main = openMain();
		// Two calls: the file kept from the failed launch plus this launch's own session, after
		// which no file is left.
		waitFor(() -> server.getSessionCalls().size() == 2 && sessionFiles().length == 0, 10000);
		for (StubServer.SessionCall call : server.getSessionCalls()) {
			assertTrue(call.keyValid);
			assertEquals("device-1", call.params.get("udid"));
			assertEquals("7", call.params.get("app"));
			assertEquals("42", call.params.get("build"));
		}
		main.pause().stop().destroy();

		// With sessions off nothing is sent and leftover files still disappear; clearRecords makes
		// the zero count cover only this launch.
		settings.set("session.enabled", "false");
		server.clearRecords();
		main = openMain();
		waitFor(() -> sessionFiles().length == 0, 10000);
		assertEquals(0, server.getSessionCalls().size());
		main.pause().stop().destroy();
	}

	private static String title(ActivityController<MainActivity> main) {
		return ((TextView) main.get().findViewById(R.id.titletext)).getText().toString();
	}

	/**
	 * Counts only the exact config request for build 42, so requests for other paths leave the
	 * total unchanged.
	 */
	private int configFetches() {
		return (int) server.getRequests().stream()
				.filter(r -> r.equals("GET /app_manager/edit_app/mashup/get_app_config/?build=42")).count();
	}

	@Test
	public void liveConfigIsFetchedStoredReusedAndFallsBackToTheAsset() throws Exception {
		ActivityController<MainActivity> main = openMain();
		assertEquals("Cyvotia News Live", title(main));
		assertEquals(1, configFetches());
		File stored = new File(app().getFilesDir(), "config.json");
		main.pause().stop().destroy();

		main = openMain();
		assertEquals("Cyvotia News Live", title(main));
		// Still one fetch: the second launch reads the stored config.json instead of asking the
		// server.
		assertEquals(1, configFetches());
		main.pause().stop().destroy();

		// Backdates the stored copy by 61 minutes so the next launch treats it as outdated and
		// refetches. With the root pointing at a missing path that fetch fails, and the title then
		// comes from the bundled asset, not the old live copy.
		assertTrue(stored.setLastModified(System.currentTimeMillis() - 61 * 60000L));
		settings.set("config.url.root", "/app_manager/missing/?build=");
		main = openMain();
		assertEquals("Cyvotia News", title(main));
		main.pause().stop().destroy();
	}

	@Test
	public void connectivityBroadcastSetsStateAndAirplaneModeStopsFetches() throws Exception {
		AppContainer.getInstance().start(app());
		Settings.Global.putInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> AppContainer.getInstance().getNetworkMonitor().getState() == NetworkState.AIRPLANE_MODE, 5000);

		// One-element array so the anonymous callback can hand the progress value back to the
		// test.
		final int[] status = new int[1];
		server.clearRecords();
		AppContainer.getInstance().getImages().getImageCache().load(HOST + "/images/news-harbour.png", new ResultCallback() {
			public void onResult(String message) { }
			public void onError(Exception ex, Integer id) { }
			public void onSuccess(Object data, Integer id) { }
			public void onProgress(Object data, Integer progress) { status[0] = progress; }
		});
		waitFor(() -> status[0] != 0, 5000);
		// While the monitor is in airplane mode the cache reports exactly this status, and not one
		// request reaches the stub server.
		assertEquals(0x10001110, status[0]);
		assertEquals(0, server.getRequests().size());

		// Switching airplane mode off and broadcasting again must bring the monitor back to
		// CONNECTED.
		Settings.Global.putInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> AppContainer.getInstance().getNetworkMonitor().getState() == NetworkState.CONNECTED, 5000);
	}

	@Test
	public void emptyActivityShowsItsLayout() {
		// Runs the full activity setup; its layout must be the single FrameLayout inside the
		// window's content frame.
		EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class).setup().get();
		FrameLayout content = (FrameLayout) empty.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
	}
}
