/*
 * Routes Android messages to handlers by their what code. initialize builds one feed list adapter
 * and one thumbnail adapter and shares each between a FeedLoadedHandler aimed at the feed or album
 * view and a RefreshHandler. It also adds three error handlers. dispatch looks up msg.what and
 * returns whether a handler took the message.
 */
package com.cyvotia.app340912.module;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.feed.EntryListAdapter;
import com.cyvotia.app340912.feed.message.ErrorHandler;
import com.cyvotia.app340912.feed.message.FeedLoadedHandler;
import com.cyvotia.app340912.feed.message.NetworkErrorHandler;
import com.cyvotia.app340912.feed.message.NoInternetHandler;
import com.cyvotia.app340912.feed.message.RefreshHandler;
import com.cyvotia.app340912.handler.MessageCallback;
import com.cyvotia.app340912.image.callback.ImageCallback;
import com.cyvotia.app340912.thumb.ThumbnailViewFactory;
import com.cyvotia.app340912.callback.ContextCallback;

import java.util.Map;
import java.util.TreeMap;

public final class MessageHandler extends AbstractModule {
	private Map handlers;

	/**
	 * @see com.cyvotia.app340912.module.AbstractModule#initialize(android.content.Context)
	 */
	@Override
	protected final boolean initialize(Context context) {
		// Rebuilt on each initialize, so a restart creates new adapters bound to the new context.
		handlers = new TreeMap();
		ImageCallback imageCallback = new ImageCallback(context);
		ContextCallback contextCallback = new ContextCallback(context);
		EntryListAdapter feedLoadedAdapter = new EntryListAdapter(context, imageCallback);
		ThumbnailViewFactory albumLoadedAdapter = new ThumbnailViewFactory(context, contextCallback);
		// Keys are autoboxed Integers, so lookups with msg.what match by numeric value.
		handlers.put(10001, new FeedLoadedHandler(feedLoadedAdapter, R.id.feedview));
		handlers.put(10003, new FeedLoadedHandler(albumLoadedAdapter, R.id.albumview));
		handlers.put(10004, new RefreshHandler(feedLoadedAdapter));
		handlers.put(10005, new RefreshHandler(albumLoadedAdapter));
		handlers.put(10006, new ErrorHandler());
		handlers.put(10007, new NetworkErrorHandler());
		handlers.put(10008, new NoInternetHandler());
		return true;
	}

	public final boolean dispatch(BaseActivity activity, Message msg) {
		MessageCallback handler;
		// Returns false before the first start, and for any code without an entry, e.g. 10002.
		if (handlers != null && (handler = (MessageCallback) handlers.get(msg.what)) != null) {
			handler.handleMessage(activity, msg);
			return true;
		}
		return false;
	}
}
