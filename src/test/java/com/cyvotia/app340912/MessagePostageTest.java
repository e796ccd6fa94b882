/*
 * Covers the message screen. From the main list it posts text plus a camera picture across a
 * screen recreation, then checks every field the stub server received. It also maps each failure
 * to its dialog and keeps submit disabled without text. Media is registered under MediaStore's
 * authority, so the screen's camera and gallery calls reach this test: call records the file the
 * camera is to write, and every query returns the single path in Media.path. Its fields are static
 * because Robolectric creates the provider instance from the class.
 */
package com.cyvotia.app340912;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.messagepostage.MessagePostageActivity;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessagePostageTest extends AppTestSupport {
	static final String URL = "com.cyvotia.app340912.UiExtra.URL";

	/** The device's media provider: scans files for the camera; every gallery picture is the file at path. */
	public static class Media extends ContentProvider {
		/**
		 * A test sets this before a gallery pick; until then a query returns a row that holds
		 * null.
		 */
		static String path;
		static File scanned;
		@Override public boolean onCreate() { return true; }
		/**
		 * Whatever method is called, arg is taken as a file path and kept in scanned. The reply
		 * carries a content URI ending in id 1 under EXTRA_STREAM.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "1"));
			return out;
		}
		/**
		 * The URI, selection and order are ignored. One row holds Media.path, so the projection
		 * must ask for exactly one column, or addRow throws on the count mismatch.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { path });
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void messageSectionPostsTextAndCameraPicture() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 3, 3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MessagePostageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(HOST + "/messages/post", intent.getStringExtra(URL));

		ActivityController<MessagePostageActivity> controller = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup();
		MessagePostageActivity screen = controller.get();
		View indicator = screen.findViewById(R.id.message_postage_activity_attachment_indicator);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Item 1 of the attachment chooser is the camera; the other test shows that item 0 is the
		// gallery.
		ShadowActivity.IntentForResult camera = pick(screen, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The path the screen handed the provider is where the camera would save, so the test
		// writes five bytes there before reporting RESULT_OK.
		File picture = Media.scanned;
		Files.write(picture.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		// Null result data matches a camera that saved into the requested file rather than
		// returning one.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, indicator.getVisibility());

		// The device turns before the message is sent: the recreated screen still sends the picture.
		screen = controller.recreate().get();
		// Views are looked up again because recreate replaced the activity; the old references
		// belong to the destroyed one.
		View submit = screen.findViewById(R.id.message_postage_activity_submission_button);
		indicator = screen.findViewById(R.id.message_postage_activity_attachment_indicator);
		editor(screen).setText("Hello harbour");
		submit.performClick();
		waitForDialog(screen.getString(R.string.message_postage_activity_success_notification));
		// The ids and the name come from the stub config, and device-1 comes from the
		// TelephonyManager set in the base class.
		List<StubServer.Message> messages = server.getMessages();
		assertEquals(1, messages.size());
		assertEquals("device-1", messages.get(0).fields.get("device_id"));
		assertEquals("7", messages.get(0).fields.get("application_id"));
		assertEquals("Cyvotia News Live", messages.get(0).fields.get("application_name"));
		assertEquals("Hello harbour", messages.get(0).fields.get("message"));
		assertEquals(picture.getName(), messages.get(0).photoName);
		// Five bytes match the five written above, so the whole file was uploaded.
		assertEquals(5, messages.get(0).photoBytes);
		// After success the screen resets: the text is empty, the indicator is gone, and submit is
		// disabled because there is no text.
		assertEquals("", editor(screen).getText().toString());
		assertEquals(View.GONE, indicator.getVisibility());
		assertFalse(submit.isEnabled());
	}

	@Test
	public void failuresShowTheirDialogs() throws Exception {
		// The screens are opened directly rather than through the splash, so the config module is
		// started by hand.
		AppContainer.getInstance().getConfig().start(app());
		MessagePostageActivity screen = post(HOST + "/feeds", R.string.message_postage_activity_server_error_notification);
		// A server error leaves the typed text in place.
		assertEquals("Hi", editor(screen).getText().toString());
		post("http://localhost:1/post", R.string.message_postage_activity_network_error_notification);
		try (ServerSocket plain = LoginScreenTest.plainPort()) {
			post("https://localhost:" + plain.getLocalPort() + "/post",
					R.string.message_postage_activity_secure_connection_error_notification);
		}

		// The gallery row will name a file in the cache directory that the test never creates, so
		// sending must end in the missing-picture dialog.
		Media.path = new File(app().getCacheDir(), "gone.jpg").getPath();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		screen = open(HOST + "/messages/post");
		editor(screen).setText("Hi");
		ShadowActivity.IntentForResult gallery = pick(screen, 0);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9")));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());
		screen.findViewById(R.id.message_postage_activity_submission_button).performClick();
		waitForDialog(screen.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification));
		// No post in this test reached the server as a message, neither the three failed ones nor
		// the one with the missing picture.
		assertTrue(server.getMessages().isEmpty());
	}

	@Test
	public void submitIsEnabledOnlyWithText() throws Exception {
		AppContainer.getInstance().getConfig().start(app());
		MessagePostageActivity screen = open(HOST + "/messages/post");
		View submit = screen.findViewById(R.id.message_postage_activity_submission_button);
		assertFalse(submit.isEnabled());
		// Spaces and line breaks alone do not count as text.
		editor(screen).setText(" \n ");
		assertFalse(submit.isEnabled());
		editor(screen).setText("Hi");
		assertTrue(submit.isEnabled());
		editor(screen).setText("");
		assertFalse(submit.isEnabled());
	}

	private static MessagePostageActivity open(String url) {
		return Robolectric.buildActivity(MessagePostageActivity.class,
				new Intent(app(), MessagePostageActivity.class).putExtra(URL, url)).setup().get();
	}

	/**
	 * Types Hi, submits, and returns once the expected dialog has been shown and dismissed.
	 */
	private static MessagePostageActivity post(String url, int message) throws Exception {
		MessagePostageActivity screen = open(url);
		editor(screen).setText("Hi");
		screen.findViewById(R.id.message_postage_activity_submission_button).performClick();
		waitForDialog(screen.getString(message));
		return screen;
	}

	/**
	 * Opens the attachment chooser, clicks the given item in the newest dialog, and returns the
	 * intent the screen then started for a result, or null if none was started.
	 */
	private static ShadowActivity.IntentForResult pick(MessagePostageActivity screen, int item) {
		screen.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	private static EditText editor(MessagePostageActivity screen) {
		return (EditText) screen.findViewById(R.id.message_postage_activity_text_editor);
	}
}
