/*
 * Returns itself from asBinder, so subclasses need to implement only the callback methods.
 */
package com.cyvotia.remote;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder of the activity's playback callback, handed to the audio service in the same process.
 */
public abstract class AudioServiceCallbackBinder extends Binder implements IAudioServiceCallback {
	@Override
	public IBinder asBinder() {
		return this;
	}
}
