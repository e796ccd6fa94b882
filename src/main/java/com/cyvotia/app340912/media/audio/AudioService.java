/*
 * Runs audio playback in the background as an Android service. The service shares its
 * package-private fields (player, progress thread, URLs, callback, buffer level) with
 * AudioServiceStub, the binder returned from onBind, which builds and drives the MediaPlayer.
 * Player events come back here and are forwarded to the single registered remote callback. Errors
 * are logged and also sent to that callback's onError. onCreate must run before any notification
 * is shown, because it fetches the manager and creates the low-importance channel that the stub
 * posts to.
 */
package com.cyvotia.app340912.media.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.media.MediaProgressThread;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.remote.AudioServiceBinder;
import com.cyvotia.remote.IAudioServiceCallback;

/**
 * Service to play an audio file in background.
 * 
 */
public class AudioService extends Service implements
		OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener,
		OnSeekCompleteListener {

	/**
	 * A string resource id is reused as the notification id, so notify and cancel always target
	 * the same notification.
	 */
	int notificationId = R.string.audio_service_started;

	static final String CHANNEL_ID = "audio";
	
	NotificationManager notificationManager;
	MediaPlayer mediaPlayer;
	MediaProgressThread progressThread;
	IAudioServiceCallback callback;
	
	/**
	 * Raw percent (0–100) last forwarded by onBufferingUpdate; the stub resets it to 0 in prepare
	 * and stop.
	 */
	float bufferPercent = 0;
	
	String mediaUrl;
	String title;
	/**
	 * Set by the stub's init and play; getCurrentUrl prefers it over mediaUrl when it is not
	 * blank.
	 */
	String previousUrl;
	
	String feedUrl;
	String entryUrl;
	
	/**
	 * Created with this service, so every binder call reads and writes this instance's fields.
	 */
	private final AudioServiceBinder binder = new AudioServiceStub(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.getLogger().debug("MediaPlayerService onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// carries no data that is used.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				getText(R.string.audio_service_started), NotificationManager.IMPORTANCE_LOW));
	}

	@Override
	public void onDestroy() {
		Logger.getLogger().debug("MediaPlayerService onDestroy");
		// The player is null when prepare never ran or stop already released it.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				reportError(e);
			}
		}
		cancelNotification();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (callback != null) {
			try {
				callback.onPrepared();
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only rises are forwarded: after 60, a report of 40 is dropped. The callback gets a
		// fraction, so 75 becomes 0.75.
		if (callback != null && bufferPercent < percent) {
			try {
				bufferPercent = percent;
				callback.onBufferingUpdate(percent / 100f);
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (callback != null) {
			try {
				callback.onSeekComplete();
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (callback != null) {
			try {
				callback.onCompleted();
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	/**
	 * A RemoteException from onError is only logged, so reporting a failure never calls back into
	 * reportError.
	 */
	final void reportError(Exception e) {
		ErrorLogger.logError(e);
		if (callback != null) {
			try {
				callback.onError(e.getMessage());
			} catch (RemoteException e1) {
				ErrorLogger.logError(e1);
			}
		}
	}

	/**
	 * The stub calls this on pause and stop, and before posting a fresh notification in play and
	 * resume.
	 */
	final void cancelNotification() {
		notificationManager.cancel(notificationId);
	}

}
