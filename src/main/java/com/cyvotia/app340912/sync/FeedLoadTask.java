/*
 * Loads one feed on a background thread. It first reads the stored feed, and only when none is
 * stored and the device is online does it ask the feed manager to refresh it. Progress callbacks
 * fire from the background thread, and onPostExecute then reports success or the recorded error.
 * The error field is shared with FeedLoadCallback, which can set it during a refresh.
 */
package com.cyvotia.app340912.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.feed.loader.FeedResult;
import com.cyvotia.app340912.util.ConnectivityUtil;

final class FeedLoadTask extends AsyncTask<String, Integer, Integer> {
	ResultCallback callback;
	Exception error;
	private Context context;
	private Feed feed;
	private FeedManager manager;

	public FeedLoadTask(FeedManager manager, Context context, ResultCallback callback) {
		super();
		this.manager = manager;
		this.callback = callback;
		this.context = context;
	}

	private Integer loadFeed(String... feedUrls) {
		// Kept when the refresh returns null.
		int status = 268435457;
		FeedResult result = null;

		try {
			feed = FeedManager.queryFeed(feedUrls[0], false);

			if (feed == null) {
				if (ConnectivityUtil.isOnline(context)) {
					//background save only if concurrent callback is here
					ResultCallback childCallback = callback != null ? new FeedLoadCallback(this) : null;
					result = com.cyvotia.app340912.feed.FeedManager.getInstance().refreshFeed(context, feedUrls[0], childCallback);
					status = result != null ? result.getStatus() : 268435457;
				} else {
					status = 268439824;
				}
			} else {
				// A feed found locally counts as a success, so onPostExecute reports it too.
				status = 16777216;
			}

			if (callback != null) {
				if (feed != null) {
					callback.onProgress(feed, 16777216);
				} else if (result != null) {
					feed = result.getFeed();
					if (feed != null) {
						callback.onProgress(feed, 16777216);
					} else if (error == null) {
						callback.onProgress(null, result.getStatus());
					}
				} else {
					callback.onProgress(null, status);
				}
			}
		} catch (Exception e) {
			error = e;
		}

		return status;
	}

	@Override
	protected final Integer doInBackground(String[] feedUrls) {
		return loadFeed(feedUrls);
	}

	@Override
	protected final void onPostExecute(Integer status) {

		// Only the 0x11000000 bits are tested: 16777216 (0x01000000) passes, while 268435457
		// (0x10000001) masks to 0x10000000 and goes to the error branch, which reports only if an
		// exception was recorded.
		if ((status & 0x11000000) == 16777216) {
			if (callback != null) {
				if (feed != null) {
					callback.onSuccess(feed, 16777216);
				} else {
					callback.onSuccess(null, 268435457);
				}
			}
		} else if (error != null) {
			if (callback != null) {
				callback.onError(error, status);
			}
		}
	}

}
