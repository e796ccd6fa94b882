package com.cyvotia.app340912.feed;

import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.Feed;

/**
 * Looks up, fetches and refreshes feeds by url. Callbacks are registered per feed url.
 */
public interface FeedRepository {
	void refresh();
	
	void register(String feedUrl, ResultCallback resultCallback);
	
	Feed findFeed(String feedUrl);
	
	Feed fetchFeed(String feedUrl);
	
	Entity findEntity(String feedUrl, String entityUrl);
}
