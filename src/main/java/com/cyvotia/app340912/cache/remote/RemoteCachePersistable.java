/*
 * Cache entry keyed and addressed by its URL, whose file is named by the padded MD5 hex of that
 * URL. load asks the subclass for the file's status. It fetches from the provider through
 * fetchIfConnected when that status is in the error category or equals 256, and records the load
 * time on success. Status, URL and last load time round-trip through toMap and fromMap as strings,
 * while the attempt count lives only in memory.
 */
package com.cyvotia.app340912.cache.remote;

import android.content.Context;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.cache.load.Loadable;
import com.cyvotia.app340912.cache.store.AndroidCachePersistable;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.util.Md5Utils;
import com.cyvotia.app340912.model.Address;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.module.NetworkState;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable implements Loadable, Address {

    protected String url;
    /**
     * The category bits of this initial value are 0x01000000, so CacheLoader processes a new entry
     * rather than applying the attempt cap.
     */
    private int status = 17895697;
    private int attempts = 0;
    /**
     * Stays -1 until a fetch succeeds, then holds the current time in milliseconds.
     */
    private long lastLoaded = -1;


    @Override
    public final Comparable getKey() {
        return url;
    }

    @Override
    public final String getAddress() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    @Override
    public final void setStatus(int status) {
        this.status = status;
    }

    @Override
    public final String getFileName() {
        return Md5Utils.md5HexPadded(url);
    }

    @Override
    public final void fromMap(Map map) {
        // Every key written by toMap must be present, because a missing result or time makes the
        // parse throw.
        status = Integer.parseInt((String) map.get("result"));

        lastLoaded = Long.parseLong((String) map.get("lastTimeLoadedFromProvider"));

        url = (String) map.get("url");
    }

    @Override
    public final Map toMap() {
        Map map = new HashMap();
        map.put("result", String.valueOf(status));
        map.put("url", url);
        map.put("lastTimeLoadedFromProvider", String.valueOf(lastLoaded));

        return map;
    }

    @Override
    public final int load(Context context, ResultCallback callback) {
        int code = getFileStatus(context);
        // the bits 0x11000000 hold the category: 0x10000000 error, 0x01000000 success
        if ((code & 0x11000000) == 268435456) {
            code = fetchIfConnected(context, callback);
            if ((code & 0x11000000) == 16777216) {
                lastLoaded = System.currentTimeMillis();
            }
        } else if (code == 256) {
            Logger.getLogger().info(url + " has expired, force load from provider...");
            int result = fetchIfConnected(context, callback);
            if ((result & 0x11000000) == 16777216) {
                code = result;
                lastLoaded = System.currentTimeMillis();
            }
        }

        return code;
    }

    private int fetchIfConnected(Context context, ResultCallback callback) {
        if (AppContainer.getInstance().getNetworkMonitor().getState().equals(NetworkState.CONNECTED)) {
            return fetchFromProvider(context, callback);
        }
        // error status returned while offline
        return 268439824;
    }

    protected abstract int fetchFromProvider(Context context, ResultCallback callback);

    /**
     * The file is never parsed, so exists(), which calls read, reports true for every remote
     * entry.
     */
    @Override
    public final boolean read(Context context) {
        return true;
    }

    @Override
    public final int getAttempts() {
        return attempts;
    }

    @Override
    public final void incrementAttempts() {
        attempts++;
    }

    protected abstract int getFileStatus(Context context);
}
