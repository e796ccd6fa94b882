/*
 * A FeedLoader with no parser and no downloader, so getParser returns null.
 */
package com.cyvotia.app340912.feed.loader;

public final class EmptyFeedLoader extends FeedLoader {

	protected EmptyFeedLoader() {
		super(null, null);
	}	
}
