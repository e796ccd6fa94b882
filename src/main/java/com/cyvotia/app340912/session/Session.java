/*
 * Holds a session's start and end times in milliseconds, with -1 meaning unset, and converts them
 * to and from a string map for InternalStoragePersistable. The no-argument constructor names the
 * session with SESSION_FILE_PREFIX followed by the current time, which is the form
 * SessionFileFilter matches when saved sessions are loaded back.
 */
package com.cyvotia.app340912.session;

import com.cyvotia.app340912.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
    
    private long startTime = -1;
    
    private long endTime = -1;
    
    private final Map properties = new HashMap();
        
    public Session() {
        super(SessionFileFilter.SESSION_FILE_PREFIX + System.currentTimeMillis());
    }
    
    public Session(String filename) {
        super(filename);
    }
    
    @Override
    public final Map toMap() {
        properties.put("startTimeMS", String.valueOf(startTime));
        properties.put("endTimeMS", String.valueOf(endTime));
        return properties;
    }
    
    @Override
    public final void fromMap(Map map) {
        // A missing key restores -1, and a non-numeric value makes parseLong throw.
        startTime = map.get("startTimeMS") == null ? -1 : Long.parseLong((String)map.get("startTimeMS"));
        endTime = map.get("endTimeMS") == null ? -1 : Long.parseLong((String)map.get("endTimeMS"));
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void markStarted() {
        this.startTime = System.currentTimeMillis();
        
    }

}
