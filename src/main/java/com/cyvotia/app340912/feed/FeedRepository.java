package com.cyvotia.app340912.feed;

import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.Feed;

/**
 * Looks up and fetches feeds by url, and cancels the load in progress. Callbacks are registered per feed url.
 */
public interface FeedRepository {
	void cancelLoad();
	
	void register(String feedUrl, ResultCallback resultCallback);
	
	Feed findFeed(String feedUrl);
	
	Feed fetchFeed(String feedUrl);
	
	Entity findEntity(String feedUrl, String entityUrl);
}
