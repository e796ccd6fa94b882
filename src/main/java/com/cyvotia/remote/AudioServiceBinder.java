/*
 * Base for the audio service's binder: each instance registers itself under the IAudioService
 * class name, so that asInterface can get the very same object back from the IBinder a client
 * receives.
 */
package com.cyvotia.remote;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder of the audio service. The service runs in the app's process, so the binder handed to a
 * client is this object itself.
 */
public abstract class AudioServiceBinder extends Binder implements IAudioService {
	private static final String DESCRIPTOR = IAudioService.class.getName();

	public AudioServiceBinder() {
		// Without this registration, queryLocalInterface finds nothing and asInterface returns
		// null even for a live binder.
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Returns the service behind the binder given to onServiceConnected, or null for none.
	 */
	public static IAudioService asInterface(IBinder binder) {
		return binder == null ? null : (IAudioService) binder.queryLocalInterface(DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
