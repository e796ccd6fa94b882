/*
 * A FeedLoader that takes its parser and downloader from the caller and adds no behaviour.
 */
package com.cyvotia.app340912.feed.loader;

import com.cyvotia.app340912.download.Downloader;
import com.cyvotia.app340912.feed.FeedParser;

public final class ConfiguredFeedLoader extends FeedLoader {

	public ConfiguredFeedLoader(FeedParser parser, Downloader downloader) {
		super(parser, downloader);
	}	
}
