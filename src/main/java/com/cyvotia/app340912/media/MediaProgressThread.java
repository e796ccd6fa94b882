/*
 * Polls a MediaPlayer on a daemon thread and calls onProgress with the playback fraction whenever
 * the position has changed while playing. Between polls the loop waits on the thread's own
 * monitor, so terminate() both stops the loop and wakes it. An IllegalStateException from the
 * player ends the loop, while other exceptions are logged and polling continues.
 */
package com.cyvotia.app340912.media;

import android.media.MediaPlayer;

import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.module.Logger;

public abstract class MediaProgressThread extends Thread {
	private MediaPlayer player;
	private boolean running = false;
	private long pollIntervalMs = 500;
	private int lastPosition = -1;
	private boolean waitIndefinitely = false;
	private int duration;

	public MediaProgressThread(MediaPlayer player) {
		this.player = player;
		this.duration = player.getDuration();
		setDaemon(true);
		// Set before start, so a terminate() that comes before run begins is kept.
		running = true;
	}

	@Override
	public void run() {
		while(running) {
			try {
				if(player.isPlaying()) {
					int currentPosition = player.getCurrentPosition();
					if(lastPosition != currentPosition) {
						Logger.getLogger().info("MediaPlayer current position is " + currentPosition);
						// Duration is read once in the constructor; for example, position 30000 of
						// a 120000 ms track gives 0.25.
						float percent = (float)currentPosition / duration;
						onProgress(percent);
						lastPosition = currentPosition;
					}
				}
			} catch (IllegalStateException e) {
				ErrorLogger.logError(e);
				running = false;
			} catch (Exception e){
				ErrorLogger.logError(e);
			}
			// Waiting on this monitor lets terminate() wake the thread at once; running is rechecked
			// under the lock.
			synchronized (this) {
				if(running) {
					try {
						if(waitIndefinitely) {
							wait();
						} else {
							wait(pollIntervalMs);
						}
					} catch (InterruptedException e){

					}
				}
			}
		}
	}

	public abstract void onProgress(float percent);

	public synchronized final void terminate() {
		running = false;
		notifyAll();
	}

	public final boolean isRunning() {
		return running;
	}
}
