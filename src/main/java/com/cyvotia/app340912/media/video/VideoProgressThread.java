/*
 * Daemon thread that polls a VideoView and reports playback progress and buffering changes to
 * subclasses. The loop takes a reading, then waits under the thread's own lock, either for
 * updateInterval or indefinitely while paused. unpause and terminate wake it through notifyAll.
 * Only values that differ from the previous reading are reported.
 */
package com.cyvotia.app340912.media.video;

import android.widget.VideoView;

/**
 * Thread that reports the playback progress and buffering of a video view.
 * 
 */
public abstract class VideoProgressThread extends Thread {
	private VideoView videoView;
	private boolean running = false;
	private int duration;
	/**
	 * The delay between readings, in milliseconds.
	 */
	private long updateInterval = 500;
	
	/**
	 * The sentinel -1 makes the first real position and buffer reading always count as a change.
	 */
	private int lastPosition = -1;
	private int lastBuffer = -1;

	private boolean paused = false;

	public VideoProgressThread(VideoView media) {
		videoView = media;
		duration = videoView.getDuration();
		this.setDaemon(true);
		// Set before start, so a terminate() that comes before run begins is kept.
		running = true;
	}

	@Override
	public void run() {
		while (running) {
			if (videoView.isPlaying()) {
				int position = videoView.getCurrentPosition();
				if (lastPosition != position) {
					// Duration is read once in the constructor; for example, position 15000 with
					// duration 60000 reports 0.25.
					onProgress((float) position / duration);
					lastPosition = position;
				}
			}
			// Buffering is checked even when the video is not playing, so loading progress is
			// still reported.
			int buffer = videoView.getBufferPercentage();
			if (lastBuffer != buffer) {
				onBufferUpdate(buffer);
				lastBuffer = buffer;
			}
			synchronized (this) {
				// running is checked again under the lock, so a terminate that lands after the
				// loop test does not leave the thread waiting.
				if (running) {
					try {
						if (paused) {
							// While paused, the thread sleeps until unpause or terminate calls
							// notifyAll.
							wait();
						} else {
							wait(updateInterval);
						}
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	public abstract void onProgress(float progress);

	public abstract void onBufferUpdate(float buffer);

	/**
	 * The flag is not set under the lock; the thread sees it at its next wait.
	 */
	public final void pause() {
		paused = true;
	}

	public final synchronized void unpause() {
		paused = false;
		notifyAll();
	}

	public final synchronized void terminate() {
		running = false;
		notifyAll();
	}
}
