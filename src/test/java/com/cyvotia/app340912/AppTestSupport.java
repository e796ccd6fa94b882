/*
 * Test classes that extend this one share one StubServer per class, serving stubs/server/data on
 * port 18080; it starts before the first test and stops after the last. Before each test the
 * shadow TelephonyManager reports device-1 and the server's records are cleared. After each test
 * the tracker and then the container are stopped, so the next test starts its modules afresh.
 * waitFor and waitForDialog run the main looper while they poll, so work posted to it completes.
 */
package com.cyvotia.app340912;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Base of the app's Robolectric tests: runs the server stand-in on the port the bundled config
 * names, gives the device an id, and stops the modules after each test.
 */
public abstract class AppTestSupport {
	public static final String HOST = "http://localhost:18080";
	public static final String NEWS = HOST + "/feeds/news.rss";
	public static final String ALBUM = HOST + "/feeds/album.rss";

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(18080, new File("stubs/server/data"));
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void giveDeviceId() {
		// Log output goes to stdout only when the app.log system property is set; otherwise null
		// keeps Robolectric's log quiet.
		ShadowLog.stream = System.getProperty("app.log") != null ? System.out : null;
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
		// Clearing here means that getLogins, getMessages and getRequests in a test see only that
		// test's traffic.
		server.clearRecords();
	}

	@After
	public void stopModules() throws Exception {
		AppContainer.getInstance().getTracker().stop(app());
		AppContainer.getInstance().stop(app());
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper until the condition holds, failing after the timeout.
	 */
	protected static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		// The condition is checked before anything else, so one that already holds returns after a
		// single idle. Each round idles the main looper and then sleeps 20 ms, so a 15000 ms
		// timeout allows about 750 rounds.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + timeoutMs + " ms");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A final idle runs whatever the work that met the condition posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for the dialog with the expected message, then closes it with its single button.
	 */
	protected static void waitForDialog(String expected) throws Exception {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && expected.equals(shadowOf(d).getMessage().toString());
		}, 15000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must have a neutral button. Waiting for it to close keeps a later
		// waitForDialog from matching this same dialog again.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(() -> !dialog.isShowing(), 1000);
	}
}
