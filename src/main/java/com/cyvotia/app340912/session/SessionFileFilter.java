/*
 * Accepts only regular files whose names start with the session prefix, so SessionQueue skips
 * directories and any other stored files.
 */
package com.cyvotia.app340912.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {
    
    public static final String SESSION_FILE_PREFIX = "session_";
    
    public SessionFileFilter() {
        
    }

    public final boolean accept(File file) {
        return file.isFile() && file.getName().startsWith(SESSION_FILE_PREFIX);
    }

}
