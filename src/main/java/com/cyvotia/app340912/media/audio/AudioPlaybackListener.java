/*
 * Callbacks that the controller's listener receives for one playback session, from connecting
 * through errors and progress.
 */
package com.cyvotia.app340912.media.audio;

public interface AudioPlaybackListener {

	public void onConnected();

	public void onError(String errorMessage);

	public void onStarted();

	public void onBuffering(float percent);

	public void onPaused();

	public void onResumed();

	public void onProgress(float progress);

	public void onPrepared();

	public void onCompleted();

}
