/*
 * Saves a whole Cache to one gzip-compressed text file and loads it back, one line per entry. Each
 * line holds the Codec-encoded class name, a '|', then comma-separated encoded key:value pairs
 * from the entry's toMap. load rebuilds each entry by instantiating the named class, calling
 * fromMap, and putting it under its getKey. save writes through a temp backup so a failed write
 * can restore the previous file.
 */
package com.cyvotia.app340912.cache.store;

import android.content.Context;

import com.cyvotia.app340912.cache.Cache;
import com.cyvotia.app340912.cache.Cacheable;
import com.cyvotia.app340912.util.Codec;
import com.cyvotia.app340912.module.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class CacheStore {

    /**
     * The three separators must not appear in Codec output, because load splits raw lines on them
     * before decoding.
     */
    private final String fieldSeparator = "|";
    private final String keyValueSeparator = ":";
    private final String entrySeparator = ",";
    private String fileName;
    /**
     * Never changed in this class, so every store is gzip-compressed and load always expects gzip.
     */
    private boolean gzipEnabled = true;

    public CacheStore(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The cache is cleared first, so if parsing fails partway it keeps only the entries read
     * before the bad line. The exception is then rethrown and the file deleted, so the next load
     * starts empty.
     */
    public final void load(Context context, Cache cache) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        cache.clear();

        boolean error = false;

        String absolutePath = getDirectory(context).getAbsolutePath()
                + System.getProperty("file.separator") + fileName;
        File file = new File(absolutePath);
        if (file.exists() && file.length() > 0) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                if (gzipEnabled) {
                    is = new GZIPInputStream(is);
                }
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);

                Map entryMap = null;

                String line = br.readLine();

                entryMap = new HashMap();

                // Reading stops at end of file or at the first blank line.
                while (line != null && line.trim().length() > 0) {
                    // One map is reused for every line, so fromMap has to copy out what it needs
                    // rather than keep the map itself.
                    entryMap.clear();

                    String[] toks = line.split("\\" + fieldSeparator);

                    String className = new String(Codec.decode(toks[0]));

                    // The stored class needs a no-argument constructor that this class can reach,
                    // and it must implement MapPersistable and Cacheable. Otherwise the load fails
                    // and the file is purged.
                    MapPersistable entry = (MapPersistable) Class.forName(className).newInstance();

                    String[] entries = toks[1].split("\\" + entrySeparator);

                    if (entries.length > 0) {
                        for (int i = 0; i < entries.length; i++) {
                            // Limit -1 keeps an empty trailing part, so "k:" still splits into two
                            // parts.
                            String[] keyValue = entries[i].split("\\" + keyValueSeparator, -1);
                            String mapKey = new String(Codec.decode(keyValue[0]));
                            String mapValue = new String(Codec.decode(keyValue[1]));

                            entryMap.put(mapKey, mapValue);
                        }

                        entry.fromMap(entryMap);
                    }
                    cache.put(((Cacheable) entry).getKey(), (Cacheable) entry);

                    line = br.readLine();
                }
            } catch (Exception e) {
                error = true;
                throw e;
            } finally {
                if (is != null) {
                    is.close();
                }

                if (error) {
                    Logger.getLogger().warn("Possible cache file corruption, purging cache");
                    file.delete();
                }
            }
        }
    }

    /**
     * Synchronized on this store, so concurrent saves cannot interleave the rename, write and
     * restore steps.
     */
    public final synchronized void save(Context context, Cache cache) throws IOException {
        Set keys = cache.getKeys();

        String absolutePath = getDirectory(context).getAbsolutePath()
                + System.getProperty("file.separator") + fileName;
        // The backup sits beside the store with "_tmp" appended. Any leftover backup is deleted
        // before the rename.
        String bakFilePath = absolutePath + "_tmp";

        File storeFile = null;
        File bakFile = null;
        OutputStream os = null;
        try {
            storeFile = new File(absolutePath);
            if (storeFile.exists()) {
                bakFile = new File(bakFilePath);
                if (bakFile.exists()) {
                    if (!bakFile.delete()) {
                        throw new IOException("Could not delete temp file [" + bakFilePath + "]");
                    }
                }

                if (!storeFile.renameTo(bakFile)) {
                    throw new IOException("Could not rename store file [" + absolutePath + "] to temp file [" + bakFilePath + "]");
                }
            }

            // The store file was moved to the temp file, so opening starts a new one.
            os = new FileOutputStream(storeFile);
            if (gzipEnabled) {
                os = new GZIPOutputStream(os);
            }

            StringBuilder stringBuilder = new StringBuilder();

            for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                Comparable key = (Comparable) iterator.next();
                // A null from get writes no line for that key.
                MapPersistable entry = (MapPersistable) cache.get(key);

                if (entry != null && entry instanceof MapPersistable) {
                    Map map = entry.toMap();
                    Set entryKeys = map.keySet();

                    // The runtime class name is written here, and load passes it to Class.forName.
                    stringBuilder.append(Codec.encode(entry.getClass().getName().getBytes()));
                    stringBuilder.append(fieldSeparator);

                    int count = 0;
                    for (Iterator iterator2 = entryKeys.iterator(); iterator2.hasNext(); ) {
                        String mapKey = (String) iterator2.next();

                        if (count > 0) {
                            stringBuilder.append(entrySeparator);
                        }

                        String mapValue = (String) map.get(mapKey);

                        stringBuilder.append(Codec.encode(mapKey.getBytes()));
                        stringBuilder.append(keyValueSeparator);
                        // A null value is written as nothing after ':', and is read back as "".
                        if (mapValue != null) {
                            stringBuilder.append(Codec.encode(mapValue.getBytes()));
                        }
                        ++count;
                    }

                    os.write(stringBuilder.toString().getBytes());
                    os.write(System.getProperty("line.separator").getBytes());
                }

                stringBuilder.delete(0, stringBuilder.length());
            }
            // Writes the rest of the gzip data and its trailer here, so that a failure to write them
            // restores the previous file as well.
            if (gzipEnabled) {
                ((GZIPOutputStream) os).finish();
            }
            os.flush();

        } catch (IOException e) {
            // put the previous store file back if it was moved away, over any new one begun
            if (bakFile != null && storeFile != null) {
                // Example: if opening or writing the new file fails after the rename, the backup
                // exists, so any partly written store file is deleted and the backup renamed back.
                // If the rename itself failed, no backup exists and nothing is moved.
                if (bakFile.exists() && (!storeFile.exists() || os != null && storeFile.delete())) {
                    bakFile.renameTo(storeFile);
                }
            }
            throw e;
        } finally {
            if (os != null) {
                os.close();
            }

            // This also runs after a successful save to drop the backup. After a restore, the
            // backup no longer exists, so nothing is deleted.
            if ((bakFile != null) && bakFile.exists()) {
                bakFile.delete();
            }
        }
    }

    /**
     * Directory holding the store file; load and save both build the path from it.
     */
    public abstract File getDirectory(Context context);
}
