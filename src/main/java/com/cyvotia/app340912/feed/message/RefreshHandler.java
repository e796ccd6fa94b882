package com.cyvotia.app340912.feed.message;

import android.os.Message;

import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.feed.FeedAdapter;
import com.cyvotia.app340912.handler.MessageCallback;

public final class RefreshHandler implements MessageCallback {

	private FeedAdapter adapter;


	public RefreshHandler(FeedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(BaseActivity activity, Message msg) {
		// The list is redrawn only while scrolling is idle. Otherwise markRefreshPending is called
		// instead.
		if (adapter.isScrollIdle()) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.markRefreshPending();
		}
	}
	
}
