/*
 * Persists an entry's map as text lines of encoded key, ':', encoded value, and rebuilds the entry
 * by reading those lines into a map for fromMap. Subclasses decide where the bytes live by
 * supplying the input and output streams. Both methods close their stream and let IO errors
 * propagate, then return true.
 */
package com.cyvotia.app340912.cache.store;

import android.content.Context;

import com.cyvotia.app340912.util.Codec;
import com.cyvotia.app340912.util.StreamUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class FilePersistable extends AbstractPersistable {

    public boolean read(Context context) throws IOException {
        InputStream is = null;

        try {
            is = openInputStream(context);

            // A subclass may return null when there is no data; read then reports false without
            // calling fromMap.
            if (is == null) {
                return false;
            }

            Map map = new HashMap();

            String[] entries = StreamUtils.readLines(is);

            for (int i = 0, l = entries.length; i < l; i++) {
                String entry = entries[i];
                // Splitting happens before decoding, so a line needs a ':' and the encoded text
                // must not contain another one.
                String[] toks = entry.split(":");
                String key = Codec.decodeString(toks[0]);
                String value = Codec.decodeString(toks[1]);
                map.put(key, value);
            }

            fromMap(map);

        } finally {
            if (is != null) {
                is.close();
            }
        }

        return true;
    }

    public boolean write(Context context) throws IOException {
        OutputStream os = null;

        try {
            os = openOutputStream(context);

            Map map = toMap();

            for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                String value = (String) map.get(key);

                // Null values are left out, so after a read their keys are absent from the map
                // rather than null.
                if (value != null) {
                    os.write(Codec.encodeBytes(key.getBytes()));
                    os.write(":".getBytes());
                    os.write(Codec.encodeBytes(value.getBytes()));
                    os.write("\n".getBytes());
                }
            }
            os.flush();

        } finally {
            if (os != null) {
                os.close();
            }
        }

        return true;
    }

    protected abstract OutputStream openOutputStream(Context context) throws FileNotFoundException;

    protected abstract InputStream openInputStream(Context context) throws FileNotFoundException;

}
