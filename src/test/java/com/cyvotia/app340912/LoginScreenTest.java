/*
 * Covers the login screen: a splash start that routes to LoginActivity when the remote config asks
 * for login, the dialog each kind of failure shows, and the rule that enables submit. serveConfig
 * copies the stub data, patches config 42.json and runs its own StubServer on the shared port in
 * place of the class-wide one; restore must always follow it, so later tests get the shared server
 * back. plainPort gives a socket that replies in plain HTTP, which a TLS client sees as a failed
 * handshake.
 */
package com.cyvotia.app340912;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.activity.SplashActivity;
import com.cyvotia.app340912.login.LoginActivity;

import java.io.IOException;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends AppTestSupport {
	/**
	 * The intent extra the screens read their post URL from; its text must equal the app's UiExtra
	 * key.
	 */
	static final String URL = "com.cyvotia.app340912.UiExtra.URL";

	/** Swaps the shared stand-in for one whose remote config has each given text pair replaced. */
	private static StubServer serveConfig(String... fromTo) throws Exception {
		Path src = Paths.get("stubs/server/data");
		Path root = Files.createTempDirectory("config-data");
		// Files.walk lists each directory before its contents, so directories are created, empty,
		// before their files are copied in. REPLACE_EXISTING covers the root itself, which already
		// exists.
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, root.resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path config = root.resolve("www/config/42.json");
		String json = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
		// Arguments come in from/to pairs, so their count must be even. Each pair replaces every
		// literal occurrence, in the order given.
		for (int i = 0; i < fromTo.length; i += 2) {
			json = json.replace(fromTo[i], fromTo[i + 1]);
		}
		Files.write(config, json.getBytes(StandardCharsets.UTF_8));
		// The shared server is stopped first because both servers bind port 18080, the port HOST
		// and the config point at.
		server.stop();
		StubServer own = new StubServer(18080, root.toFile());
		own.start();
		return own;
	}

	/** A port that answers every connection in plain HTTP at once, as no TLS server would. */
	static ServerSocket plainPort() throws IOException {
		// Port 0 asks the system for any free port; tests read it back with getLocalPort.
		final ServerSocket socket = new ServerSocket(0);
		Thread answerer = new Thread(() -> {
			try {
				// Every accepted connection gets a plain 400 reply and is closed, so a TLS
				// handshake over it fails at once instead of hanging. The loop ends when closing
				// the socket makes accept throw.
				while (true) {
					try (Socket s = socket.accept()) {
						s.getOutputStream().write("HTTP/1.0 400 Bad Request\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					}
				}
			} catch (IOException closed) {
			}
		});
		// As a daemon, the answering thread cannot keep the test JVM alive.
		answerer.setDaemon(true);
		answerer.start();
		return socket;
	}

	/**
	 * The patched server is stopped before the shared one restarts, since both need port 18080.
	 */
	private static void restore(StubServer own) throws Exception {
		own.stop();
		server.start();
	}

	@Test
	public void splashOpensLoginAndGoodCredentialsOpenMain() throws Exception {
		// With untrusted certificates allowed, the post goes through ConnectivityUtil's client.
		StubServer own = serveConfig("\"login\": false", "\"login\": true",
				"\"allow_untrusted_ssl_certificates\": false", "\"allow_untrusted_ssl_certificates\": true");
		try {
			final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			final Intent[] next = new Intent[1];
			waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000);
			// With login switched on, the splash goes to the login screen and passes the login URL
			// under the URL extra.
			assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
			assertEquals(HOST + "/login", next[0].getStringExtra(URL));

			final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
			type(login, "demo", "secret");
			login.findViewById(R.id.login_activity_submission_button).performClick();
			waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 10000);
			assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
			assertTrue(login.isFinishing());
			// Exactly one login, by user demo, reached the patched server.
			assertEquals(Arrays.asList("demo"), own.getLogins());
		} finally {
			restore(own);
		}
	}

	@Test
	public void failuresShowTheirDialogs() throws Exception {
		// These tests open LoginActivity directly rather than through the splash, so the config
		// module is started by hand.
		AppContainer.getInstance().getConfig().start(app());
		// k is the MD5 of StubServer.SESSION_SALT followed by udid u and app a, written as 32
		// uppercase hex digits with zero padding; signum 1 keeps the BigInteger positive. Posting
		// the login to that URL must still bring the server-error dialog.
		String k = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest((StubServer.SESSION_SALT + "u" + "a").getBytes(StandardCharsets.UTF_8))));
		// A wrong password at the real login URL clears the password field but keeps the username.
		LoginActivity login = failLogin(HOST + "/login", "wrong", R.string.login_activity_invalid_credentials_error_notification);
		assertEquals("", text(login, R.id.login_activity_password_field));
		assertEquals("demo", text(login, R.id.login_activity_username_field));
		// Posting to the feeds path gives the server-error dialog, and unlike bad credentials it
		// leaves the password in place.
		login = failLogin(HOST + "/feeds", "secret", R.string.login_activity_server_error_notification);
		assertEquals("secret", text(login, R.id.login_activity_password_field));
		failLogin(HOST + "/analytics/log_application_download?udid=u&app=a&k=" + k, "secret",
				R.string.login_activity_server_error_notification);
		// Closing the socket at the end of the block also ends its answering thread.
		try (ServerSocket plain = plainPort()) {
			failLogin("https://localhost:" + plain.getLocalPort() + "/login", "secret",
					R.string.login_activity_secure_connection_error_notification);
		}
		// Nothing is expected to listen on port 1, so the connection fails and the network-error
		// dialog appears.
		failLogin("http://localhost:1/login", "secret", R.string.login_activity_network_error_notification);
		// Of the five attempts, only the wrong-password post at /login is recorded as a login on
		// the shared server.
		assertEquals(Arrays.asList("demo"), server.getLogins());
	}

	@Test
	public void submitIsEnabledOnlyWithBothFields() throws Exception {
		AppContainer.getInstance().getConfig().start(app());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app(), LoginActivity.class).putExtra(URL, HOST + "/login")).setup().get();
		android.view.View submit = login.findViewById(R.id.login_activity_submission_button);
		// Submit depends on both trimmed fields: an empty or whitespace-only value in either one
		// keeps it disabled.
		assertFalse(submit.isEnabled());
		type(login, "demo", "");
		assertFalse(submit.isEnabled());
		type(login, "demo", "  ");
		assertFalse(submit.isEnabled());
		type(login, "demo", "secret");
		assertTrue(submit.isEnabled());
		type(login, " ", "secret");
		assertFalse(submit.isEnabled());
	}

	/**
	 * Each attempt builds a fresh screen for the URL, types demo and the given password, and
	 * submits. It returns only after the expected dialog has been dismissed, so the next attempt
	 * starts with no dialog open.
	 */
	private static LoginActivity failLogin(String url, String password, int message) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app(), LoginActivity.class).putExtra(URL, url)).setup().get();
		type(login, "demo", password);
		login.findViewById(R.id.login_activity_submission_button).performClick();
		waitForDialog(login.getString(message));
		return login;
	}

	private static void type(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.login_activity_username_field)).setText(username);
		((EditText) login.findViewById(R.id.login_activity_password_field)).setText(password);
	}

	private static String text(LoginActivity login, int id) {
		return ((EditText) login.findViewById(id)).getText().toString();
	}
}
