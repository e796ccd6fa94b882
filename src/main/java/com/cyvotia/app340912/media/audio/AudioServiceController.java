/*
 * Client-side handle for AudioService. start stores the playback details, starts the service and
 * binds to it. When the binding completes, AudioServiceConnection sets remote, registers
 * callbackStub and calls attachRemote, which pushes the stored details into the service through
 * init. Query and progress methods return defaults while remote is null. Service events come back
 * through callbackStub to listener. release leaves a playing service running and only unbinds.
 */
package com.cyvotia.app340912.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.remote.AudioServiceCallbackBinder;
import com.cyvotia.remote.IAudioService;

/**
 * Controller of {@link AudioService}. This is used for controlling and
 * providing feedbacks to various events received from the service.
 * 
 */
public final class AudioServiceController {

	private Intent intent = null;
	/**
	 * Set by AudioServiceConnection on connect and cleared on disconnect, so it is null before
	 * binding completes.
	 */
	IAudioService remote = null;
	private Context context;
	private boolean started = false;
	private boolean bound = false;

	/**
	 * Read on each event by AudioServiceConnection and ServiceCallbackAdapter, so the listener
	 * passed to start receives everything.
	 */
	AudioPlaybackListener listener = null;
	private String mediaUrl;
	private String feedUrl;
	private String title;
	private String entryUrl;
	/**
	 * The URL given to start; returned by getCurrentUrl when there is no connection or the remote
	 * call fails.
	 */
	private String fallbackUrl;
	/**
	 * Holds the highest buffering fraction seen; ServiceCallbackAdapter raises it.
	 */
	float bufferProgress = 0;

	final AudioServiceCallbackBinder callbackStub = new ServiceCallbackAdapter(this);

	private ServiceConnection connection = new AudioServiceConnection(this);

	public final String getCurrentUrl() {
		if (remote != null) {
			try {
				return remote.getCurrentUrl();
			} catch (RemoteException e) {
				ErrorLogger.logError(e);
			}
		}
		return fallbackUrl;
	}

	/**
	 * The fields must be set before binding, because the connection callback calls attachRemote,
	 * which reads them. startService comes first so the service keeps running after unbinding
	 * until stopService.
	 */
	public final void start(Context context, String feedUrl, String title, String entryUrl, String url,
			AudioPlaybackListener listener) {
		this.context = context;
		this.listener = listener;
		this.mediaUrl = url;
		this.feedUrl = feedUrl;
		this.title = title;
		this.fallbackUrl = url;
		this.entryUrl = entryUrl;
		intent = new Intent(context, AudioService.class);
		context.startService(intent);
		// started is true only after a successful bind, and stop acts only while it is true.
		if (bindToService()) {
			started = true;
		} else {
			if (listener != null) {
				listener.onError("Failed to bind to audio service");
			}
		}
	}

	/**
	 * Returns the service's raw 0–100 value, or 0 when not connected or the call fails.
	 */
	public final float getBufferPercent() {
		try {
			if(remote != null){
				return remote.getBufferPercent();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return 0;
	}
	
	/**
	 * Milliseconds from the service's player; 0 when there is no connection, no player, or the
	 * player is not ready.
	 */
	public final int getDuration() {
		try {
			if(remote != null){
				return remote.getDuration();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return 0;
	}

	public final boolean isPlaying() {
		try {
			if (remote != null && remote.isPlaying()) {
				return true;
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return false;
	}

	public final void startProgress() {
		try {
			if(remote != null){
				remote.startProgress();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	public final void stopProgress() {
		try {
			if(remote != null){
				remote.stopProgress();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	/**
	 * The service builds a new player and prepares it asynchronously; readiness reaches the
	 * listener later as onPrepared. A failure here is logged and also passed to listener.onError.
	 */
	public final void prepare() {
		try {
			remote.prepare();
		} catch (Exception e) {
			ErrorLogger.logError(e);
			if (listener != null) {
				listener.onError(e.getMessage());
			}
		}
	}

	/**
	 * Failures inside the service are reported through the callback; only exceptions raised by the
	 * call itself are logged here.
	 */
	public final void play() {
		try {
			remote.play();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	public final void stop() {
		if (started) {
			try {
				remote.stop();
			} catch (Exception e) {
				ErrorLogger.logError(e);
			}
			started = false;
		}
	}

	/**
	 * When audio is playing, the service is left running and only unbound, so playback continues
	 * in the background.
	 */
	public final void release() {
		if (!isPlaying()) {
			stop();
			context.stopService(intent);
		}
		unbindFromService();
	}

	public final void pause() {
		try {
			remote.pause();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	public final void seek(int msec) {
		try {
			remote.seekTo(msec);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	/**
	 * Runs from onServiceConnected after the callback is registered, so errors from init can reach
	 * the listener.
	 */
	final void attachRemote() {
		try {
			remote.init(feedUrl, mediaUrl, title, entryUrl);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	/**
	 * Bind to the {@link AudioService}.
	 */
	public final boolean bindToService() {
		// BIND_AUTO_CREATE creates the service if needed; false means the system could not bind.
		bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		return bound;
	}

	/**
	 * Unbind from the {@link AudioService}.
	 */
	public final void unbindFromService() {

		// The callback is unregistered before unbinding, so the service stops calling into this
		// client.
		if (bound) {
			if (remote != null) {
				try {
					remote.unregisterCallback();
				} catch (Exception e) {
					ErrorLogger.logError(e);
				}
			}

			// Detach our existing connection.
			context.unbindService(connection);
			bound = false;
		}
	}
}
