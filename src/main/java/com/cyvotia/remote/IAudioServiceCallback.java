/*
 * The notifications a registered callback receives: lifecycle steps, progress and buffering
 * reported as floats, and errors passed as a message string rather than a code.
 */
package com.cyvotia.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Playback events the audio service reports back to the bound activity.
 */
public interface IAudioServiceCallback extends IInterface {
	void onStarted() throws RemoteException;

	void onSeekComplete() throws RemoteException;

	void onResumed() throws RemoteException;

	void onStopped() throws RemoteException;

	void onProgress(float progress) throws RemoteException;

	void onPrepared() throws RemoteException;

	void onPaused() throws RemoteException;

	void onError(String errorMessage) throws RemoteException;

	void onCompleted() throws RemoteException;

	void onBufferingUpdate(float percent) throws RemoteException;
}
