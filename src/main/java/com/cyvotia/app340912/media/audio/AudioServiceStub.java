/*
 * Binder side of AudioService, running in the service and working directly on its fields. The
 * expected order is init to store URLs and titles, prepare to build a MediaPlayer that reports to
 * the service, then play, pause or resume, and stop to release. play and resume post a
 * notification that opens either the entry screen or the main screen. State queries that hit an
 * IllegalStateException rebuild the player through prepare. previousUrl lets getCurrentUrl keep
 * naming the last played URL until new audio actually starts.
 */
package com.cyvotia.app340912.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.activity.FeedLaunchActivity;
import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.util.StringUtils;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.remote.AudioServiceBinder;
import com.cyvotia.remote.IAudioServiceCallback;

/**
 * Implementation of {@link AudioServiceBinder}. This is used by the service to be
 * bound by the activity.
 * 
 */
final class AudioServiceStub extends AudioServiceBinder {

	/**
	 * Shared with ServiceProgressThread, which reaches the callback through it.
	 */
	final AudioService service;

	AudioServiceStub(AudioService service) {
		this.service = service;
	}

	@Override
	public final void init(String feedUrl, String url, String title, String entryUrl) {
		try {
			Logger.getLogger().debug("MediaPlayerService init for " + entryUrl);
			// keep the url of the file that was set before
			if (!StringUtils.isBlank(service.mediaUrl)) {
				service.previousUrl = service.mediaUrl;
			}

			service.mediaUrl = url;

			service.feedUrl = feedUrl;
			service.entryUrl = entryUrl;

			service.title = title;
		} catch (Exception e1) {
			service.reportError(e1);
		}
	}

	@Override
	public final String getCurrentUrl() {
		// Example: A was played, then init(B) ran; previousUrl is A, so A is returned until play
		// sets previousUrl to B.
		return !StringUtils.isBlank(service.previousUrl) ? service.previousUrl : service.mediaUrl;
	}

	@Override
	public final void seekTo(int msec) {
		try {
			if (service.mediaPlayer != null)
				service.mediaPlayer.seekTo(msec);
		} catch (Exception e1) {
			prepare();
			service.reportError(e1);
		}
	}

	@Override
	public final int getDuration() {
		// A player that is not yet prepared, or is in an error state, throws here; the player is
		// rebuilt and 0 is returned.
		if (service.mediaPlayer != null) {
			try {
				return service.mediaPlayer.getDuration();
			} catch (IllegalStateException e) {
				prepare();
			}
		}
		return 0;
	}

	@Override
	public final float getBufferPercent() {
		// The raw 0–100 value, not the fraction sent through onBufferingUpdate.
		return service.bufferPercent;
	}

	@Override
	public final boolean isPlaying() {
		try {
			// An IllegalStateException also rebuilds the player, and the method then answers
			// false.
			if (service.mediaPlayer != null && service.mediaPlayer.isPlaying()) {
				return true;
			}
		} catch (IllegalStateException e) {
			prepare();
		}
		return false;
	}

	@Override
	public final void prepare() {
		try {
			if (service.mediaPlayer != null) {
				stop();
			}
			service.bufferPercent = 0;
			service.mediaPlayer = new MediaPlayer();
			service.mediaPlayer.setOnPreparedListener(service);
			service.mediaPlayer.setOnBufferingUpdateListener(service);
			service.mediaPlayer.setOnSeekCompleteListener(service);
			service.mediaPlayer.setOnCompletionListener(service);
			
			service.mediaPlayer.setDataSource(service, Uri.parse(service.mediaUrl));
			// This returns at once; readiness arrives on the service's onPrepared.
			service.mediaPlayer.prepareAsync();
		} catch (Exception e) {
			service.reportError(e);
		}
	}

	@Override
	public final void startProgress() {
		startProgressThread();
	}

	@Override
	public final void stopProgress() {
		if (service.progressThread != null) {
			service.progressThread.terminate();
			service.progressThread = null;
		}
	}

	/**
	 * A failure anywhere below is reported, and the player is then rebuilt through prepare.
	 */
	@Override
	public final void play() {
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.start();
				service.cancelNotification();

				CharSequence notificationText = service
						.getText(R.string.audio_service_started);
				
				// The PendingIntent to launch our activity if the user selects this
				// notification
				Intent intent;
				// A non-blank entry URL opens FeedLaunchActivity with the feed and entry URLs as
				// extras; otherwise the main screen is opened.
				if (!StringUtils.isBlank(service.entryUrl)) {
					// make it into an entry view
					intent = new Intent(service, FeedLaunchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", service.feedUrl);
					bundle.putString("entry_url", service.entryUrl);
					Logger.getLogger().debug("Audio Service setting notification for entry [" + bundle.toString() + "]");
					intent.putExtras(bundle);
				} else {
					// take user all the way back to the main screen in the app
					intent = new Intent(service, MainActivity.class);
				}
				// Request code 0 is used for every notification, so the same PendingIntent slot is
				// reused each time.
				PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
						intent, 
						268500992 | PendingIntent.FLAG_IMMUTABLE);

				// Set the notification data
				Notification notification = buildNotification(notificationText, contentIntent);

				service.notificationManager.notify(service.notificationId, notification);

				if (service.callback != null) {
					service.callback.onStarted();
				}
				// From here on, getCurrentUrl names the URL that is now playing.
				service.previousUrl = service.mediaUrl;
				startProgressThread();
			}
		} catch (Exception e) {
			service.reportError(e);
			prepare();
		}
	}

	/**
	 * The notification title is the title passed to init; the ticker is whatever text the caller
	 * passes.
	 */
	private Notification buildNotification(CharSequence ticker, PendingIntent contentIntent) {
		return new Notification.Builder(service, AudioService.CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_media_play).setTicker(ticker)
				.setWhen(System.currentTimeMillis()).setContentTitle(service.title)
				.setContentText(service.getText(R.string.audio_service_hint))
				.setContentIntent(contentIntent).build();
	}

	private void startProgressThread() {
		// A new thread is made when none exists or isRunning() returns false, and only when a player
		// exists.
		if (service.progressThread == null || !service.progressThread.isRunning()) {
			if (service.mediaPlayer != null) {
				// The thread polls this specific player; stop and stopProgress terminate it before
				// the player is replaced.
				service.progressThread = new ServiceProgressThread(this, service.mediaPlayer);
				service.progressThread.start();
			}
		}
	}

	@Override
	public final void pause() {
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.pause();
				service.cancelNotification();
				if (service.callback != null) {
					service.callback.onPaused();
				}
			}
		} catch (Exception e) {
			service.reportError(e);
		}
	}

	@Override
	public final void resume() throws RemoteException {
		if (service.mediaPlayer != null) {
			service.mediaPlayer.start();
			service.cancelNotification();
			CharSequence notificationText = service
					.getText(R.string.audio_service_started);
			Intent intent;
			if (!StringUtils.isBlank(service.entryUrl)) {
				// make it into an entry view
				intent = new Intent(service, FeedLaunchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", service.feedUrl);
				bundle.putString("entry_url", service.entryUrl);
				Logger.getLogger().debug("Audio Service setting notification for entry [" + bundle.toString() + "]");
				intent.putExtras(bundle);
			} else {
				// take user all the way back to the main screen in the app
				intent = new Intent(service, MainActivity.class);
			}
			
			PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
					intent,
					268500992 | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = buildNotification(notificationText, contentIntent);
			service.notificationManager.notify(service.notificationId,
					notification);
			if (service.callback != null) {
				service.callback.onResumed();
			}
		}
	}

	@Override
	public final void stop() {
		try {
			if (service.mediaPlayer != null) {
				// The released player is dropped, so later calls see no player until prepare().
				service.mediaPlayer.release();
				service.mediaPlayer = null;
				service.cancelNotification();
				if (service.callback != null) {
					service.callback.onStopped();
				}
				if (service.progressThread != null) {
					service.progressThread.terminate();
					service.progressThread = null;
				}
			}
			service.bufferPercent = 0;
		} catch (Exception e) {
			service.reportError(e);
		}
	}

	@Override
	public final void registerCallback(IAudioServiceCallback callback) {
		service.callback = callback;
	}

	@Override
	public final void unregisterCallback() {
		service.callback = null;
	}

}
