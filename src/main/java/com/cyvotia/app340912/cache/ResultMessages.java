/*
 * Turns integer result codes into text. Two static tables are keyed by the same codes: one maps
 * failure codes to string resource ids, and the other maps every known code to its constant name.
 * getLocalizedMessage prefers the translated resource and falls back to the plain name from
 * getMessage.
 */
package com.cyvotia.app340912.cache;

import android.content.Context;

import com.cyvotia.app340912.R;

import java.util.Map;
import java.util.TreeMap;

public final class ResultMessages {

    /**
     * Only failure codes have entries here, so success codes and the bare 0x10000000 code never
     * get a localized string.
     */
    private static final Map resourceIds = new TreeMap();

    static {
        ResultMessages.resourceIds.put(0x10000001,
            R.string.RESULT_FAIL_NOT_FOUND);
        ResultMessages.resourceIds.put(0x10000010,
            R.string.RESULT_FAIL_OUT_OF_MEMORY);
        ResultMessages.resourceIds.put(0x10000011, R.string.RESULT_FAIL_IO_ERROR);
        ResultMessages.resourceIds.put(0x10000100, R.string.RESULT_FAIL_UNKNOWN);
        ResultMessages.resourceIds.put(0x10001000, R.string.RESULT_FAIL_TIMEOUT);
        ResultMessages.resourceIds.put(0x10001001,
            R.string.RESULT_FAIL_INVALID_URL);
        ResultMessages.resourceIds.put(0x10000101,
            R.string.RESULT_FAIL_NO_PROVIDER);
        ResultMessages.resourceIds.put(0x10001010,
            R.string.RESULT_FAIL_DATA_TOO_LARGE);
        ResultMessages.resourceIds.put(0x10001011,
            R.string.RESULT_FAIL_INTERNAL_ERROR);
        ResultMessages.resourceIds.put(0x10000111,
            R.string.RESULT_FAIL_BAD_FEED);

        ResultMessages.resourceIds.put(0x10001110,
            R.string.RESULT_FAIL_NO_CONNECTION);
    }

    /**
     * Covers every code in resourceIds plus the success codes, so the fallback in
     * getLocalizedMessage still returns a name for them.
     */
    private static Map messages = new TreeMap();

    static {
        ResultMessages.messages.put(0x10000000, "FAIL");

        ResultMessages.messages.put(0x01000000, "SUCCESS");
        ResultMessages.messages.put(0x01111111, "RESULT_NEW");
        ResultMessages.messages.put(0x01000001, "RESULT_SUCCESS");
        ResultMessages.messages.put(0x01000010, "RESULT_SUCCESS_CACHE");
        ResultMessages.messages.put(0x01000011, "RESULT_SUCCESS_FILE");

        ResultMessages.messages.put(0x10000001, "RESULT_FAIL_NOT_FOUND");
        ResultMessages.messages.put(0x10000010, "RESULT_FAIL_OUT_OF_MEMORY");
        ResultMessages.messages.put(0x10000011, "RESULT_FAIL_IO_ERROR");
        ResultMessages.messages.put(0x10000100, "RESULT_FAIL_UNKNOWN");

        ResultMessages.messages.put(0x10000101, "RESULT_FAIL_NO_PROVIDER");
        ResultMessages.messages.put(0x10001010, "RESULT_FAIL_DATA_TOO_LARGE");

        ResultMessages.messages.put(0x10001000, "RESULT_FAIL_TIMEOUT");
        ResultMessages.messages.put(0x10001001, "RESULT_FAIL_INVALID_URL");
        ResultMessages.messages.put(0x10001011, "RESULT_FAIL_INTERNAL_ERROR");
        ResultMessages.messages.put(0x10000111, "RESULT_FAIL_BAD_FEED");
        ResultMessages.messages.put(0x10001110, "RESULT_FAIL_NO_CONNECTION");
    };

    public static final String getMessage(final int code) {
        return (String) ResultMessages.messages.get(new Integer(code));
    }

    /**
     * For 0x10001000 this returns c.getString(R.string.RESULT_FAIL_TIMEOUT). For 0x01000001 there
     * is no resource, so it returns "RESULT_SUCCESS". For a code in neither table, getMessage
     * returns null, so callers must handle a null result.
     */
    public static final String getLocalizedMessage(final Context c,
        final int code) {
        if (ResultMessages.resourceIds.get(code) != null) {
            return c.getString(((Integer) ResultMessages.resourceIds.get(code))
                .intValue());
        } else {
            return ResultMessages.getMessage(code);
        }
    }
}
