/*
 * Client-side callback that the service calls with playback events. Each method reads
 * controller.listener at call time and forwards the event when a listener is set. onSeekComplete
 * and onStopped have no counterpart in AudioPlaybackListener and are dropped. Buffering updates
 * also raise controller.bufferProgress.
 */
package com.cyvotia.app340912.media.audio;

import com.cyvotia.remote.AudioServiceCallbackBinder;

/**
 * Implementation of {@link AudioServiceCallbackBinder} that forwards the
 * service events to the controller's listener.
 * 
 */
final class ServiceCallbackAdapter extends AudioServiceCallbackBinder {

	/**
	 * Shared with AudioServiceController, whose listener and bufferProgress this class reads and
	 * writes.
	 */
	private AudioServiceController controller;

	ServiceCallbackAdapter(AudioServiceController controller) {
		this.controller = controller;
	}

	@Override
	public final void onStarted() {
		if (this.controller.listener != null) {
			controller.listener.onStarted();
		}
	}

	@Override
	public final void onSeekComplete() {
	}

	@Override
	public final void onResumed() {
		if (this.controller.listener != null) {
			controller.listener.onResumed();
		}
	}

	@Override
	public final void onStopped() {
	}

	@Override
	public final void onProgress(float progress) {
		if (this.controller.listener != null) {
			controller.listener.onProgress(progress);
		}
	}

	@Override
	public final void onPrepared() {
		if (this.controller.listener != null) {
			controller.listener.onPrepared();
		}
	}

	@Override
	public final void onPaused() {
		if (this.controller.listener != null) {
			controller.listener.onPaused();
		}
	}

	@Override
	public final void onError(String errorMessage) {
		if (this.controller.listener != null) {
			controller.listener.onError(errorMessage);
		}
	}

	@Override
	public final void onCompleted() {
		if (this.controller.listener != null) {
			controller.listener.onCompleted();
		}
	}

	@Override
	public final void onBufferingUpdate(float percent) {
		// controller.bufferProgress keeps the highest buffering fraction seen, but the listener receives
		// every value, including lower ones.
		if (percent > controller.bufferProgress) {
			controller.bufferProgress = percent;
		}
		if (this.controller.listener != null) {
			// The value is already a fraction, because the service divides the player's percent by
			// 100.
			controller.listener.onBuffering(percent);
		}
	}

}
