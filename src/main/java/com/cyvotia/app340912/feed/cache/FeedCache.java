/*
 * A feed repository built on the generic CacheLoader, with CacheFeedRef entries keyed by URL
 * string; lookups return the Feed each entry currently holds. put links each entry back to this
 * cache so it can use the shared EmptyFeedLoader. register starts a load whose callbacks pass
 * through FeedCallbackAdapter. init reads the TTL, capacity and reap-cycle settings after the base
 * initialization.
 */
package com.cyvotia.app340912.feed.cache;

import android.content.Context;

import com.cyvotia.app340912.cache.Cacheable;
import com.cyvotia.app340912.cache.load.CacheLoader;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.config.AppSettings;
import com.cyvotia.app340912.feed.FeedRepository;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.feed.loader.EmptyFeedLoader;
import com.cyvotia.app340912.util.StorageUtils;

public final class FeedCache extends CacheLoader implements FeedRepository {
	
	private EmptyFeedLoader loader;

	@Override
	protected final boolean isForceLoad() {
		return true;
	}
	
	public final EmptyFeedLoader getLoader() {
		return loader;
	}

	@Override
	public final boolean put(Comparable hashKey, Cacheable child) {
		// These casts throw ClassCastException unless the child is a CacheFeedRef and the key is a
		// String.
		CacheFeedRef feed = (CacheFeedRef)child;
		feed.setLoader(this);
		return super.put((String)hashKey, feed);
	}

	@Override
	public final Feed findFeed(String url) {
		CacheFeedRef feed = (CacheFeedRef)super.get(url);
		return feed != null ? feed.getFeed() : null;
	}
	
	@Override
	public final Feed fetchFeed(String url) {
		// Returns only what is already cached and starts no load.
		return findFeed(url);
	}	

	@Override
	public final Entity findEntity(String feedUrl, String url) {
		Feed feed = this.findFeed(feedUrl);
		return feed != null ? feed.findByUrl(url) : null;
	}


	@Override
	public final void register(final String url, final ResultCallback callback) {
		super.load(url, new FeedCallbackAdapter(this, callback));
	}

	@Override
	public final void init(Context context) {
		super.init(context);
		
		// When the setting is absent, -1 is passed on to the base class.
		long ttl = AppSettings.getInstance().getLongProperty("feed.cache.defaultTTL", -1);
		this.setDefaultTtl(ttl);
		
		// Both branches default to 5 MB (5242880 bytes); whether external storage is mounted only
		// decides which setting key is read.
		if(StorageUtils.isExternalStorageMounted()) {
			this.setMaxCapacityBytes(AppSettings.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 1024 * 1024 * 5)); //setting default 5MB cap if the sdcard is mounted
		} else {
			this.setMaxCapacityBytes(AppSettings.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 1024 * 1024 * 5)); //setting default 5MB cap otherwise
		}
		
		long reapCycle = AppSettings.getInstance().getLongProperty("feed.cache.reapCycle", -1);
		this.setReapCycle(reapCycle);
	}

	protected FeedCache() {
		super(null, 0, 0);
	}	
}
