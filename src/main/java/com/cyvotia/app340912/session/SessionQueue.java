/*
 * Keeps sessions in first-in, first-out order. They come in through enqueue or through
 * loadSessions, which reads saved session files from the app's files directory, and they leave
 * through dequeue.
 */
package com.cyvotia.app340912.session;

import android.content.Context;

import com.cyvotia.app340912.error.ErrorLogger;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue {
    
    private Queue sessions;
    
    public SessionQueue() {
        sessions = new ConcurrentLinkedQueue();
    }
    
    public synchronized void enqueue(Session session) {
        sessions.add(session);
    }
    
    public synchronized Session dequeue() {
        // Returns null when the queue is empty.
        return (Session)sessions.poll();
    }
    
    public final synchronized void loadSessions(Context context) {
        File dir = context.getFilesDir();
        File[] files = dir.listFiles(new SessionFileFilter());
        // listFiles returns null if the directory cannot be read, and the queue is then left
        // unchanged.
        if (files != null) {
            for (File file : files) {
                try {
                    Session session = new Session(file.getName());
                    session.read(context);
                    sessions.add(session);
                }
                catch(Exception e) {
                    // A file that fails to read is logged and skipped, so the remaining files
                    // still load.
                    ErrorLogger.logError(e);
                }
            }
        }
    }

    public final boolean isEmpty() {
        return sessions.isEmpty();
    }
    
}
