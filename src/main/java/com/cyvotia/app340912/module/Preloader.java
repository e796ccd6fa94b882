/*
 * Records app sessions and sends them on a background thread. initialize loads stored sessions
 * into a queue and starts a daemon SessionSenderThread that reads this module's queue and
 * transport. It then writes a new started session, queues it and wakes the sender. release stops
 * the thread.
 */
package com.cyvotia.app340912.module;

import android.content.Context;

import com.cyvotia.app340912.session.Sendable;
import com.cyvotia.app340912.session.Session;
import com.cyvotia.app340912.session.SessionQueue;
import com.cyvotia.app340912.session.upload.SessionUploader;

import java.io.IOException;

public final class Preloader extends AbstractModule {
	private SessionSenderThread sender = null;
	Sendable transport;
	SessionQueue sessionStore;

	@Override
	protected final boolean initialize(Context context) throws IOException {
		sessionStore = new SessionQueue();
		sessionStore.loadSessions(context);
		SessionUploader uploader = new SessionUploader();
		uploader.buildUrl();
		transport = uploader;
		// Stops an earlier sender first, so a second initialize does not leave two threads
		// draining the queue.
		if (sender != null) {
			sender.stopSender();
		}
		sender = new SessionSenderThread(this, context);
		sender.setDaemon(true);
		sender.start();
		Session sess = new Session();
		sess.markStarted();
		sess.write(context);
		sessionStore.enqueue(sess);
		sender.wakeSender();
		return true;
	}

	@Override
	protected final void release(Context context) {
		if (sender != null) {
			sender.stopSender();
			sender = null;
		}
	}
}
