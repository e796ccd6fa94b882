/*
 * Ends a load that hit a network error. The slider's progress view is hidden, refresh is shown,
 * and an error dialog displays the text string from the message. Unlike the other error handlers,
 * it switches no view.
 */
package com.cyvotia.app340912.feed.message;

import android.os.Message;
import android.view.View;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.handler.MessageCallback;
import com.cyvotia.app340912.util.DialogUtils;

public final class NetworkErrorHandler implements MessageCallback {

	@Override
	public final void handleMessage(BaseActivity activity, Message msg) {
		//getting objects to update
        View refresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        DialogUtils.showErrorDialog(activity, msg.getData().getString("text"));
	}
	
}
