/*
 * Callback contract for handling a Message, with the receiving activity passed alongside it.
 */
package com.cyvotia.app340912.handler;

import android.os.Message;

import com.cyvotia.app340912.activity.BaseActivity;

/**
 * Message handling interface
 */
public interface MessageCallback {
	public void handleMessage(BaseActivity activity, Message message);
}
