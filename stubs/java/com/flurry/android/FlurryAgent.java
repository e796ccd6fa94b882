// Stand-in for the Flurry analytics agent (static calls; the versions served have no
// onStartSession(Context, String)): records sessions and error reports in memory for tests; no
// real implementation of sending anything anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {

    private static boolean sessionOpen;
    private static String apiKey;
    private static int sessionStarts;
    private static int sessionEnds;
    private static final List<String[]> errors = new ArrayList<String[]>();

    private FlurryAgent() {
    }

    /** Reports an error: kept as {summary, stack, errorClass}. */
    public static synchronized void onError(String summary, String stack, String errorClass) {
        errors.add(new String[] { summary, stack, errorClass });
    }

    /** Starts a session with the given key. */
    public static synchronized void onStartSession(Context context, String key) {
        apiKey = key;
        sessionOpen = true;
        sessionStarts++;
    }

    /** Ends the session. */
    public static synchronized void onEndSession(Context context) {
        sessionOpen = false;
        sessionEnds++;
    }

    // ---- test accessors ----

    public static synchronized boolean isSessionOpen() {
        return sessionOpen;
    }

    public static synchronized String getApiKey() {
        return apiKey;
    }

    public static synchronized int getSessionStarts() {
        return sessionStarts;
    }

    public static synchronized int getSessionEnds() {
        return sessionEnds;
    }

    /** A copy of the reported errors, each {summary, stack, errorClass}. */
    public static synchronized List<String[]> getErrors() {
        return new ArrayList<String[]>(errors);
    }

    public static synchronized void reset() {
        sessionOpen = false;
        apiKey = null;
        sessionStarts = 0;
        sessionEnds = 0;
        errors.clear();
    }
}
