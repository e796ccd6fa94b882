/*
 * Sets up feed loading: an HTTP downloader and a URL downloader share one size limit inside a
 * started FallbackDownloader. A ConfiguredFeedLoader parses feeds fetched through that downloader,
 * and a FeedManager serves as the repository. The getters return null until start, and release
 * stops the downloader.
 */
package com.cyvotia.app340912.module;

import android.content.Context;

import com.cyvotia.app340912.config.AppSettings;
import com.cyvotia.app340912.download.Downloader;
import com.cyvotia.app340912.download.FallbackDownloader;
import com.cyvotia.app340912.download.HttpClientDownloader;
import com.cyvotia.app340912.download.UrlDownloader;
import com.cyvotia.app340912.feed.FeedRepository;
import com.cyvotia.app340912.feed.loader.ConfiguredFeedLoader;
import com.cyvotia.app340912.feed.parser.FeedParser;
import com.cyvotia.app340912.sync.FeedManager;

import java.io.IOException;

public final class Feeds extends AbstractModule {
	/** the manager responsible for retrieving and providing feeds */
	private ConfiguredFeedLoader feedLoader;
	private Downloader downloader;
	private FeedRepository feedRepository;

	@Override
	protected final boolean initialize(Context context) {
		HttpClientDownloader network = new HttpClientDownloader(context);
		UrlDownloader file = new UrlDownloader(context);
		AppSettings properties = AppSettings.getInstance();
		// Defaults to 5242880 bytes (5 MiB) when "feed.provider.maxDataSizeBytes" is unset. The
		// URL downloader copies the resulting limit, so both paths use the same cap.
		network.setMaxBytes(properties.getLongProperty("feed.provider.maxDataSizeBytes", 5242880L));
		file.setMaxBytes(network.getMaxBytes());
		downloader = new FallbackDownloader(network, file);
		downloader.start(context);
		feedLoader = new ConfiguredFeedLoader(new FeedParser(), this.downloader);
		feedRepository = new FeedManager(context);
		return true;
	}

	/**
	 * @return the feed repository
	 */
	public final FeedRepository getFeedRepository() {
		return feedRepository;
	}

	/**
	 * @return the feed loader
	 */
	public final ConfiguredFeedLoader getFeedLoader() {
		return feedLoader;
	}

	@Override
	protected final void release(Context context) throws IOException {
		if (downloader != null)
			downloader.stop(context);
		super.release(context);
	}
}
