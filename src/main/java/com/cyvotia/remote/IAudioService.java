/*
 * Declares the playback controls and queries a bound client issues, plus registration of one
 * callback. Every call declares RemoteException, as binder calls do, so callers must catch it even
 * within one process.
 */
package com.cyvotia.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls the audio player activity makes on the bound audio service.
 */
public interface IAudioService extends IInterface {
	void init(String feedUrl, String url, String title, String entryUrl) throws RemoteException;

	String getCurrentUrl() throws RemoteException;

	void seekTo(int msec) throws RemoteException;

	int getDuration() throws RemoteException;

	float getBufferPercent() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	void prepare() throws RemoteException;

	void startProgress() throws RemoteException;

	void stopProgress() throws RemoteException;

	void play() throws RemoteException;

	void pause() throws RemoteException;

	void resume() throws RemoteException;

	void stop() throws RemoteException;

	void registerCallback(IAudioServiceCallback callback) throws RemoteException;

	/**
	 * Takes no callback argument, so a caller cannot say which registration to drop.
	 */
	void unregisterCallback() throws RemoteException;
}
