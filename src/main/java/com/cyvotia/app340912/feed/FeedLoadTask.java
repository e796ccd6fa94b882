package com.cyvotia.app340912.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.feed.loader.FeedResult;

/**
 * Downloads a feed in the background and reports the result to the listener
 */
final class FeedLoadTask extends AsyncTask
{
	/**
	 * The whole download result is kept because onPostExecute receives only the feed and also
	 * needs the result code.
	 */
	private FeedResult	result;
	private FeedManager	feedManager;

	private ResultCallback	listener;
	private Context		context;

	// ---------------------------------------------------------
	/**
	 *	Constructor
	 *
	 * @param mgr	the manager
	 * @param pCtx	context
	 * @param pListener	the listener
	 */
	public FeedLoadTask(FeedManager mgr, final Context pCtx, ResultCallback pListener)
	{
		super();
		feedManager = mgr;
		listener = pListener;
		context = pCtx;
	}

	// ---------------------------------------------------------
	/** {@inheritDoc}
	 */
	@Override
	protected final Object doInBackground(Object[] params)
	{
		final String feedUrl = ((String[]) params)[0];

		// Runs on a worker thread. downloadFeed never returns null, so getFeed cannot throw here.
		result = feedManager.downloadFeed(context, feedUrl, listener);
		return result.getFeed();
	}

	// ---------------------------------------------------------
	/** {@inheritDoc}
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		// Runs on the UI thread. onSuccess also follows a failed download, after onError, with the
		// failing code and the stored feed or null.
		if (listener != null)
			listener.onSuccess(result, this.result.getStatus());
	}
}
