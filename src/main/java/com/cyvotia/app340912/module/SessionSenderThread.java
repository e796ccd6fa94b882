package com.cyvotia.app340912.module;

import android.content.Context;

import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.session.Session;

/**
 * Drains Preloader's session queue, destroying a session only after a successful send, then waits
 * until it is woken.
 */
final class SessionSenderThread extends Thread {
	private Preloader module;
	private Context context;
	private boolean running = false;

	public SessionSenderThread(Preloader module, Context context) {
		super("Session Sender");
		this.module = module;
		this.context = context;
		// Set before start, so a stopSender that comes before run begins is kept.
		this.running = true;
	}

	@Override
	public final void run() {
		while (this.running) {
			while (!module.sessionStore.isEmpty() && this.running) {
				// dequeue and record the session
				Session thisSession = module.sessionStore.dequeue();
				// The session is dequeued first, so a failed send or a missing transport does not
				// put it back.
				if (module.transport != null) {
					try {
						Logger.getLogger().info("Recording session " + thisSession.getStartTime());
						if (module.transport.send()) {
							Logger.getLogger().info("Destroying session " + thisSession.getStartTime());
							thisSession.deleteFile(context);
						}
					} catch (Exception e) {
						ErrorLogger.logWithPrefix("Failed to record session", e);
					}
				} else {
					Logger.getLogger().error("No transport for session recording");
				}
			}
			// wait until there's more sessions to send
			synchronized (this) {
				// Checked under the same lock stopSender and wakeSender take, so a stop or a session
				// that arrives before wait is not missed.
				if (this.running && module.sessionStore.isEmpty()) {
					try {
						// An interrupt just loops back to recheck running and the queue.
						this.wait();
					} catch (InterruptedException ie) {
					}
				}
			}
		}
	}

	public final synchronized void stopSender() {
		this.running = false;
		this.notifyAll();
	}

	public final synchronized void wakeSender() {
		this.notifyAll();
	}
}
