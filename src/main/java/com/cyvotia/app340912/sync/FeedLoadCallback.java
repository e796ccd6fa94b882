/*
 * Child callback for a feed refresh. It stores any error on the owning FeedLoadTask, where
 * loadFeed and onPostExecute read it, and forwards text results to that task's callback.
 */
package com.cyvotia.app340912.sync;

import com.cyvotia.app340912.callbacks.ResultCallback;

final class FeedLoadCallback implements ResultCallback {
	private FeedLoadTask task;

	FeedLoadCallback(FeedLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onSuccess(Object result, Integer status) {

	}

	@Override
	public final void onProgress(Object result, Integer status) {
	}

	@Override
	public final void onError(Exception e, Integer code) {
		task.error = e;
	}

	@Override
	public final void onResult(String text) {
		task.callback.onResult(text);
	}
}
