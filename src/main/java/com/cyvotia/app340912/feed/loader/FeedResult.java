/*
 * A status result that also carries the Feed a FeedLoader parsed; CacheFeedRef.fetchFromProvider
 * reads it back.
 */
package com.cyvotia.app340912.feed.loader;

import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.model.BaseStatus;

public final class FeedResult extends BaseStatus {
	
	private Feed feed;

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}	
}
