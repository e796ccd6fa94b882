/*
 * Builds the image pipeline: a size-capped HTTP and URL downloader chain feeds an
 * ImageResultFactory, which the ImageCache uses as its decoder. The cache's state is loaded from
 * and saved to an AppCacheStore named "image.cache". initialize wires and starts everything, and
 * release saves the cache and then stops the downloader. onPause and onResume pause and resume the
 * cache once it exists.
 */
package com.cyvotia.app340912.module;

import android.content.Context;

import com.cyvotia.app340912.cache.store.AppCacheStore;
import com.cyvotia.app340912.config.AppSettings;
import com.cyvotia.app340912.download.Downloader;
import com.cyvotia.app340912.download.FallbackDownloader;
import com.cyvotia.app340912.download.HttpClientDownloader;
import com.cyvotia.app340912.download.UrlDownloader;
import com.cyvotia.app340912.image.cache.ImageCache;
import com.cyvotia.app340912.image.cache.ImageCacheFactory;
import com.cyvotia.app340912.image.result.ImageResultFactory;

import java.io.IOException;

public final class Images extends AbstractModule {
	private Downloader downloader;
	/** the loader used to build cache images */
	private ImageResultFactory imageLoader;
	/** the cache of remote image views */
	private ImageCache imageCache;

	private AppCacheStore store;

	/**
	 * @see com.cyvotia.app340912.module.AbstractModule#initialize(android.content.Context)
	 */
	@Override
	protected boolean initialize(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		HttpClientDownloader network = new HttpClientDownloader(context);
		UrlDownloader file = new UrlDownloader(context);
		AppSettings properties = AppSettings.getInstance();
		// Same 5 MiB default as feeds, under its own property; the URL downloader then copies
		// whatever limit the HTTP downloader ends up with.
		network.setMaxBytes(properties.getLongProperty("image.provider.maxDataSizeBytes", 5242880L));
		file.setMaxBytes(network.getMaxBytes());
		this.downloader = new FallbackDownloader(network, file);
		this.downloader.start(context);
		this.imageLoader = new ImageResultFactory(downloader);
		this.imageCache = new ImageCache(context);
		this.imageCache.setDecoder(this.imageLoader);

		// The factory is given the cache itself, so the cache and its factory refer to each other.
		this.imageCache.setCacheFactory(new ImageCacheFactory(this.imageCache));

		// Defaults to 5 attempts when "image.cache.maxAttempts" is unset.
		this.imageCache.setMaxAttempts(properties.getIntProperty("image.cache.maxAttempts", 5));

		this.imageCache.init(context);

		this.store = new AppCacheStore("image.cache");
		// Saved state is loaded only after the cache has been configured and initialized.
		this.store.load(context, this.imageCache);

		return true;
	}
	

	@Override
	protected final void release(Context context) throws IOException {
		// Writes the cache state under the same "image.cache" name that initialize loaded from,
		// then stops the downloader chain started in initialize.
		this.store.save(context, this.imageCache);
		this.downloader.stop(context);
	}

	@Override
	public final void onPause(Context context) {
		// imageCache is null until the first initialize, so a pause that arrives before start does
		// nothing.
		if (imageCache != null) {
			imageCache.pause();
		}
		super.onPause(context);
	}

	@Override
	public final void onResume(Context context) {
		if (imageCache != null) {
			imageCache.resume();
		}
		super.onResume(context);
	}

	/**
	 * @return the imageCache
	 */
	public final ImageCache getImageCache() {
		return imageCache;
	}
}
