/*
 * Wraps a caller's ResultCallback for FeedCache.register. On success and progress it replaces the
 * reported CacheFeedRef with its Feed; messages and errors pass through unchanged.
 */
package com.cyvotia.app340912.feed.cache;

import com.cyvotia.app340912.callbacks.ResultCallback;

final class FeedCallbackAdapter implements ResultCallback {
	
	private FeedCache cache;

	private ResultCallback callback;

	@Override
	public final void onSuccess(Object result, Integer status) {
		// The result must be the CacheFeedRef itself, and the Feed passed on is null if the entry
		// holds none.
		CacheFeedRef m = (CacheFeedRef)result;
		callback.onSuccess(m.getFeed(), status);
	}

	@Override
	public final void onProgress(Object result, Integer status) {
		CacheFeedRef m = (CacheFeedRef)result;
		callback.onProgress(m.getFeed(), status);
	}

	@Override
	public final void onResult(String message) {
		callback.onResult(message);
	}

	@Override
	public final void onError(Exception e, Integer status) {
		callback.onError(e, status);
	}

	FeedCallbackAdapter(FeedCache cache, ResultCallback callback) {
		this.cache = cache;
		this.callback = callback;
	}
}
