/*
 * Progress poller tied to one MediaPlayer that sends each progress value to the service's current
 * callback through the stub.
 */
package com.cyvotia.app340912.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app340912.media.MediaProgressThread;

/**
 * Thread to update the UI while {@link AudioService} handles the media.
 * 
 */
final class ServiceProgressThread extends MediaProgressThread {
	private AudioServiceStub stub;

	ServiceProgressThread(AudioServiceStub stub, MediaPlayer media) {
		super(media);
		this.stub = stub;
	}

	@Override
	public final void onProgress(float progress) {
		// The callback is read on every tick, so a callback registered after the thread started
		// still receives progress.
		if (stub.service.callback != null) {
			try {
				stub.service.callback.onProgress(progress);
			} catch (Exception e) {
				stub.service.reportError(e);
			}

		}
	}

}
