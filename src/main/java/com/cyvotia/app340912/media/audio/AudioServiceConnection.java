package com.cyvotia.app340912.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.remote.AudioServiceBinder;

/**
 * {@link ServiceConnection} object to the {@link AudioService}
 * 
 */
final class AudioServiceConnection implements ServiceConnection {

	private AudioServiceController controller;

	AudioServiceConnection(AudioServiceController controller) {
		this.controller = controller;
	}

	@Override
	public final void onServiceConnected(ComponentName className,
			IBinder service) {
		try {
			// remote must be set before attachRemote(), which calls remote.init(). Any failure
			// here is only logged and the listener gets no onConnected.
			controller.remote = AudioServiceBinder.asInterface(service);
			controller.remote.registerCallback(controller.callbackStub);
			controller.attachRemote();
			if (controller.listener != null) {
				controller.listener.onConnected();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	/**
	 * With remote cleared, controller queries return their defaults until the service connects
	 * again.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// This is called when the connection with the service has been
		// unexpectedly disconnected -- that is, its process crashed.
		controller.remote = null;
	}

}
