/*
 * Contract for one upload attempt that reports success as a boolean and failures as an
 * IOException.
 */
package com.cyvotia.app340912.session;

import java.io.IOException;

public interface Sendable {
    
    boolean send() throws IOException;
}
