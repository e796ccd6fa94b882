/*
 * Exercises the media screens reached from a news entry. These are the audio bar playing through a
 * bound AudioService with its notification, and the full-screen video player with its buffering
 * dialog, seek bar and self-hiding controls. The third is the map that marks the entry and looks
 * up its address. entryPage loads the NEWS feed and builds the intent for one entry by title, and
 * follow triggers the entry page's custom link schemes. idleFor advances the main looper's clock
 * so timed callbacks run. The two nested shadows replace VideoView's buffer query and Geocoder's
 * lookup, each only in the test whose @Config names it.
 */
package com.cyvotia.app340912.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.media.audio.AudioService;
import com.cyvotia.app340912.overlay.MarkerOverlay;
import com.google.android.maps.MapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest extends AppTestSupport {

	/** The host's VideoView, reporting the buffered percentage its player would. */
	@Implements(VideoView.class)
	public static class BufferingVideoView extends ShadowVideoView {
		/**
		 * Static so the test can change what the view reports midway; it keeps its value across
		 * tests, so any test using this shadow sets it first.
		 */
		static int buffer;

		@Implementation
		protected int getBufferPercentage() {
			return buffer;
		}
	}

	/** The host's Geocoder, which knows one address and records what it was asked. */
	@Implements(Geocoder.class)
	public static class LighthouseGeocoder {
		/**
		 * Static so the test can read them after the lookup; asked holds latitude, longitude and
		 * the result limit, and onMain tells whether the lookup ran on the main thread.
		 */
		static double[] asked;
		static boolean onMain;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			asked = new double[] {lat, lon, max};
			onMain = Looper.getMainLooper().isCurrentThread();
			Address a = new Address(Locale.US);
			a.setFeatureName("Lighthouse");
			a.setAddressLine(0, "Pier 1");
			a.setLocality("Amsterdam");
			return Collections.singletonList(a);
		}
	}

	/**
	 * Starts the container and tracker, registers the NEWS feed and waits up to 10 seconds for its
	 * success callback. It then returns an intent for the entry with the given title, carrying the
	 * feed and entry URLs, and throws an AssertionError naming the title if no entry matches.
	 */
	private Intent entryPage(String title) throws Exception {
		AppContainer.getInstance().start(app());
		AppContainer.getInstance().getTracker().start(app());
		final boolean[] done = new boolean[1];
		AppContainer.getInstance().getFeeds().getFeedRepository().register(NEWS, new ResultCallback() {
			public void onResult(String s) {}
			public void onError(Exception e, Integer id) {}
			public void onSuccess(Object data, Integer id) { done[0] = true; }
			public void onProgress(Object data, Integer p) {}
		});
		waitFor(() -> done[0], 10000);
		for (Entity e : AppContainer.getInstance().getFeeds().getFeedRepository().findFeed(NEWS).getEntries()) {
			if (title.equals(e.getTitle())) {
				return new Intent(app(), WebViewActivity.class).putExtra("url", NEWS).putExtra("entry_url", e.getUrl());
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * Hands a link to the entry web view's client as if the page had navigated to it; the return
	 * value is ignored, only the side effects count.
	 */
	private static void follow(WebViewActivity page, String link) {
		WebView web = (WebView) page.findViewById(R.id.feed_entry_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
	}

	/**
	 * Moves the main looper's clock forward and runs everything due in that span, such as delayed
	 * posts.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void audioBarPlaysPausesSeeksAndClosesThroughTheService() throws Exception {
		String mp3 = HOST + "/media/sample.mp3";
		// The clip is 10000 ms long with a 100 ms preparation delay, so idleFor(200) later is
		// enough for the player to be prepared and started.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(mp3)), new MediaInfo(10000, 100));
		final List<MediaPlayer> players = new ArrayList<>();
		// Collects each MediaPlayer as it is created, so the test can inspect the service's player
		// directly.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		ServiceController<AudioService> service = Robolectric.buildService(AudioService.class).create();
		// Binding to AudioService now returns this controller's binder, so the activity talks to
		// the same service instance the test holds.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AudioService.class), service.get().onBind(null));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

		Intent page = entryPage("Morning briefing podcast");
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, page).setup();
		WebViewActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// The text after the scheme is not what gets played; the asserted source is the mp3 from
		// the entry.
		follow(activity, "playaudio://this-does-not-matter");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_player).getVisibility());
		idleFor(200);
		MediaPlayer player = players.get(0);
		assertEquals(Uri.parse(mp3), shadowOf(player).getSourceUri());
		assertEquals(State.STARTED, shadowOf(player).getState());
		// The playback notification has a channel and an immutable content intent that leads back
		// to FeedLaunchActivity with the same feed and entry URLs.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertNotNull(nm.getNotificationChannel(n.getChannelId()));
		assertTrue(shadowOf(n.contentIntent).isImmutable());
		Intent back = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(FeedLaunchActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(NEWS, back.getStringExtra("url"));
		assertEquals(page.getStringExtra("entry_url"), back.getStringExtra("entry_url"));

		// A 40% buffer report must reach the bar's secondary progress once the periodic update has
		// run.
		service.get().onBufferingUpdate(player, 40);
		idleFor(1500);
		final SeekBar bar = activity.audioSeekBar;
		waitFor(() -> bar.getProgress() > 0, 3000);
		assertEquals(40, bar.getSecondaryProgress());
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		// Setting 80 seeks to 4000 ms of the 10000 ms clip, so the bar maps 50 ms per step.
		bar.setProgress(80);
		seek.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4000, player.getCurrentPosition());

		// Pausing removes the notification and shows the play button; playing again posts the
		// notification back.
		activity.findViewById(R.id.audiobar_pause).performClick();
		assertEquals(State.PAUSED, shadowOf(player).getState());
		assertEquals(0, shadowOf(nm).size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.audiobar_play).getVisibility());
		activity.findViewById(R.id.audiobar_play).performClick();
		assertEquals(State.STARTED, shadowOf(player).getState());
		assertEquals(1, shadowOf(nm).size());
		activity.findViewById(R.id.audiobar_close).performClick();
		idleFor(1000);
		// Closing hides the bar, yet destroying the screen afterwards stops neither the service
		// nor the player, which stays started.
		assertEquals(View.GONE, activity.findViewById(R.id.audio_player).getVisibility());
		controller.pause().stop().destroy();
		assertNull(shadowOf(app()).getNextStoppedService());
		assertEquals(State.STARTED, shadowOf(player).getState());

		// A new screen for the same entry finds playback running and shows the bar again; pausing
		// there and leaving stops the service and releases the player into END.
		controller = Robolectric.buildActivity(WebViewActivity.class, page).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().audioBarVisible);
		controller.get().findViewById(R.id.audiobar_pause).performClick();
		controller.pause().stop().destroy();
		assertEquals(AudioService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertEquals(State.END, shadowOf(player).getState());
		service.destroy();
	}

	@Test
	@Config(shadows = BufferingVideoView.class)
	public void videoScreenBuffersPlaysSeeksHidesControlsAndCloses() throws Exception {
		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, entryPage("Video: the new tram line")).setup();
		follow(page.get(), "playvideo://this-does-not-matter");
		ActivityController<VideoViewActivityNew> controller = Robolectric.buildActivity(VideoViewActivityNew.class,
				shadowOf(page.get()).getNextStartedActivity()).setup();
		VideoViewActivityNew activity = controller.get();
		VideoView video = activity.videoView;
		assertEquals(HOST + "/media/sample.mp4", shadowOf(video).getVideoURIString());
		final ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// With 5 buffered the dialog reads 50% and playback holds; once the buffer reaches 40 the
		// dialog closes and the video starts.
		BufferingVideoView.buffer = 5;
		shadowOf(video).setDuration(60000);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		waitFor(() -> "Buffering... 50%".equals(String.valueOf(shadowOf(dialog).getMessage())), 3000);
		assertFalse(video.isPlaying());
		BufferingVideoView.buffer = 40;
		waitFor(() -> !dialog.isShowing(), 3000);
		assertTrue(video.isPlaying());

		// Progress is a percentage of the 60000 ms duration: 15000 ms reads 25, 45000 reads 75 and
		// 6000 reads 10, while the secondary progress copies the buffer value.
		final SeekBar bar = (SeekBar) activity.findViewById(R.id.video_progress);
		video.seekTo(15000);
		waitFor(() -> bar.getProgress() == 25, 3000);
		assertEquals(40, bar.getSecondaryProgress());
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		// Dragging to 30 seeks to 30% of 60000, that is 18000 ms.
		bar.setProgress(30);
		seek.onStopTrackingTouch(bar);
		assertEquals(18000, video.getCurrentPosition());
		video.seekTo(45000);
		waitFor(() -> bar.getProgress() == 75, 3000);
		video.seekTo(6000);
		waitFor(() -> bar.getProgress() == 10, 3000);

		// The same button toggles between pause and play.
		View play = activity.findViewById(R.id.btn_video_play);
		play.performClick();
		assertFalse(video.isPlaying());
		play.performClick();
		assertTrue(video.isPlaying());

		// The controls hide on their own while playing; a touch on the video shows them again.
		waitFor(() -> !activity.controlsVisible, 8000);
		idleFor(1000);
		assertEquals(View.GONE, activity.findViewById(R.id.video_controls).getVisibility());
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idleFor(1000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.video_controls).getVisibility());

		// A player error shows an alert with the video error message; the back button then
		// finishes the activity.
		shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(activity.getText(R.string.video_error_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		activity.findViewById(R.id.btn_video_back).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	@Config(shadows = LighthouseGeocoder.class)
	public void mapMarksTheEntryAndFindsItsAddress() throws Exception {
		// The entry page starts the map for a result, and that intent is built into
		// MapViewActivity.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, entryPage("Meeting point: the old lighthouse")).setup().get();
		MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class,
				shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.feed_map_view);
		MarkerOverlay overlay = (MarkerOverlay) map.getOverlays().get(0);
		assertEquals(1, overlay.size());
		// createItem is reached by reflection; the item's point is stored in millionths of a
		// degree, so 52370200 is 52.3702 times one million.
		Object item = ReflectionHelpers.callInstanceMethod(overlay, "createItem", ClassParameter.from(int.class, 0));
		assertEquals("Meeting point: the old lighthouse", ReflectionHelpers.getField(item, "title"));
		assertEquals(52370200, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(item, "point"), "latE6"));
		assertEquals(4895200, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(item, "point"), "lonE6"));

		// Find address runs the geocoder off the main thread with the entry's coordinates in
		// degrees. It then starts a view intent whose geo query joins feature name, address line
		// and locality with encoded spaces.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.mnu_find_address));
		waitFor(() -> Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()), 5000);
		assertFalse(LighthouseGeocoder.onMain);
		assertEquals(52.3702, LighthouseGeocoder.asked[0], 1e-9);
		assertEquals(4.8952, LighthouseGeocoder.asked[1], 1e-9);
		Intent geo = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:0,0?q=Lighthouse%20Pier%201%20Amsterdam", geo.getData().toString());
	}
}
