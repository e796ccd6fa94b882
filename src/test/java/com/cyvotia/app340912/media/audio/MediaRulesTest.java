/*
 * Checks the audio service through its binder interface and the progress threads. The current url
 * changes only when a new track plays, and a stopped player is not rebuilt when polled. Buffering
 * updates are forwarded only while they rise, and stop resets them. Progress is reported as a
 * fraction of the duration. The file also checks how AddressFormatter joins the parts of an
 * address. ShadowMediaPlayer supplies durations for the urls the tests register.
 */
package com.cyvotia.app340912.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.media.MediaProgressThread;
import com.cyvotia.app340912.media.video.VideoProgressThread;
import com.cyvotia.app340912.util.AddressFormatter;
import com.cyvotia.remote.AudioServiceBinder;
import com.cyvotia.remote.IAudioService;
import com.cyvotia.remote.IAudioServiceCallback;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest extends AppTestSupport {
	private static final String A = HOST + "/media/sample.mp3";
	private static final String B = HOST + "/media/other.mp3";

	/**
	 * JUnit makes a new test instance for each test, so every test gets its own service, and its
	 * own stub built from the binder that onBind returns.
	 */
	private final AudioService service = Robolectric.buildService(AudioService.class).create().get();
	private final IAudioService stub = AudioServiceBinder.asInterface(service.onBind(null));

	@Test
	public void currentUrlStaysTheOneLastPlayedUntilTheNextPlays() throws Exception {
		// Only B is registered with a duration. Initialising A and then B leaves getCurrentUrl at
		// A until B is prepared and played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(B)), new MediaInfo(5000, 0));
		stub.init("feed", A, "first", "entry-a");
		assertEquals(A, stub.getCurrentUrl());
		stub.init("feed", B, "second", "entry-b");
		assertEquals(A, stub.getCurrentUrl());
		stub.prepare();
		// Runs what prepare posted on the main looper before play is called.
		shadowOf(Looper.getMainLooper()).idle();
		stub.play();
		assertEquals(B, stub.getCurrentUrl());
		stub.stop();
	}

	@Test
	public void aStoppedPlayerIsNotRebuiltWhenPolled() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(A)), new MediaInfo(5000, 0));
		final List<MediaPlayer> players = new ArrayList<>();
		// Records every player created, and makes calls in an invalid state follow Robolectric's
		// emulation of a real player instead of being ignored.
		ShadowMediaPlayer.setCreateListener((p, s) -> {
			players.add(p);
			s.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		});
		stub.init("feed", A, "first", "entry-a");
		stub.prepare();
		shadowOf(Looper.getMainLooper()).idle();
		stub.play();
		stub.stop();
		assertFalse(stub.isPlaying());
		assertEquals(0, stub.getDuration());
		// Still one player after stop and the two polls, so isPlaying and getDuration did not
		// create a new one.
		assertEquals(1, players.size());
	}

	@Test
	public void bufferingIsForwardedOnlyWhenItRisesAndStartsOverAfterStop() throws Exception {
		final List<String> events = new ArrayList<>();
		// The proxy records each callback as its method name plus its first argument.
		stub.registerCallback((IAudioServiceCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IAudioServiceCallback.class}, (p, m, a) -> {
					events.add(m.getName() + " " + a[0]);
					return null;
				}));
		MediaPlayer mp = new MediaPlayer();
		// Trace: 40 is forwarded as 0.4, 30 is dropped because it is lower, and 60 goes out as
		// 0.6. getBufferPercent still reads 60, not 0.6. stop resets the value to 0, so 20 counts
		// as a rise again and goes out as 0.2.
		service.onBufferingUpdate(mp, 40);
		service.onBufferingUpdate(mp, 30);
		service.onBufferingUpdate(mp, 60);
		assertEquals(60f, stub.getBufferPercent(), 0f);
		stub.stop();
		assertEquals(0f, stub.getBufferPercent(), 0f);
		service.onBufferingUpdate(mp, 20);
		assertEquals(List.of("onBufferingUpdate 0.4", "onBufferingUpdate 0.6", "onBufferingUpdate 0.2"), events);
	}

	@Test
	public void progressThreadsReportPositionOverDuration() throws Exception {
		final List<Float> got = new ArrayList<>();
		// 60000 ms of media with a seek to 15000 gives a progress of 15000/60000 = 0.25.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new MediaInfo(60000, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(A);
		mp.prepare();
		mp.start();
		mp.seekTo(15000);
		shadowOf(Looper.getMainLooper()).idle();
		// run() is called on the test thread, and terminate in the first onProgress ends the loop
		// after one report.
		new MediaProgressThread(mp) {
			public void onProgress(float percent) {
				got.add(percent);
				terminate();
			}
		}.run();
		// This thread polls a released player under EMULATE and must end by itself within the 3
		// second join.
		MediaProgressThread dead = new MediaProgressThread(mp) {
			public void onProgress(float percent) {}
		};
		mp.release();
		shadowOf(mp).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		dead.start();
		dead.join(3000);
		assertFalse(dead.isAlive());

		VideoView video = new VideoView(app());
		// 45000 of 60000 gives 0.75. The buffer report comes next as 0, and terminate there ends
		// the run. The list is therefore 0.25, 0.75, 0.
		shadowOf(video).setDuration(60000);
		video.start();
		video.seekTo(45000);
		new VideoProgressThread(video) {
			public void onProgress(float progress) {
				got.add(progress);
			}

			public void onBufferUpdate(float buffer) {
				got.add(buffer);
				terminate();
			}
		}.run();
		assertEquals(List.of(0.25f, 0.75f, 0f), got);
	}

	@Test
	public void addressJoinsItsPartsSkippingBlankAndNullText() {
		Address a = new Address(Locale.US);
		a.setFeatureName("Lighthouse");
		a.setAddressLine(0, "Pier 1");
		a.setAddressLine(2, "Harbour");
		a.setLocality("null");
		a.setAdminArea(" ");
		a.setCountryName("Netherlands");
		assertEquals("Lighthouse Pier 1 Harbour Netherlands", AddressFormatter.formatAddress(a));
		assertEquals("", AddressFormatter.formatAddress(new Address(Locale.US)));
	}
}
