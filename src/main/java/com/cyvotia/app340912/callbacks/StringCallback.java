/*
 * Callback that receives a single String result through onResult.
 */
package com.cyvotia.app340912.callbacks;

public abstract interface StringCallback {
    public abstract void onResult(String data);
}
