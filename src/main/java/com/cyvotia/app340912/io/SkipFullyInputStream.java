/*
 * InputStream wrapper whose skip keeps calling the wrapped stream until the full count is skipped
 * or that stream skips nothing.
 */
package com.cyvotia.app340912.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkipFullyInputStream extends FilterInputStream {
    public SkipFullyInputStream(InputStream in) {
        super(in);
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        long totalSkipped = 0;

        // Asking for 100 when the wrapped stream skips 60 and then 40 returns 100; a count of zero
        // or less returns 0 without calling it.
        while (totalSkipped < byteCount) {
            long skipped = this.in.skip(byteCount - totalSkipped);
            if (skipped == 0) break;
            totalSkipped += skipped;
        }

        return totalSkipped;
    }
}
