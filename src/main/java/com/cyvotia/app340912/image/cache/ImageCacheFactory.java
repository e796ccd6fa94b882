/*
 * Creates a fresh ImageCacheRef for a URL key on every lookup, without consulting existing
 * entries. The ref gets its thumbnail size from settings (100 by 100 by default) and the shared
 * ImageCache as provider. A non-String key throws ClassCastException.
 */
package com.cyvotia.app340912.image.cache;

import com.cyvotia.app340912.cache.CacheLookup;
import com.cyvotia.app340912.cache.Cacheable;
import com.cyvotia.app340912.config.AppSettings;

public final class ImageCacheFactory implements CacheLookup {
	private ImageCache provider;

	public ImageCacheFactory(ImageCache provider) {
		this.provider = provider;
	}

	@Override
	public final Cacheable lookup(Comparable key) {
		String url = (String) key;

		ImageCacheRef result = new ImageCacheRef();
		result.setUrl(url);

		result.setThumbWidth(AppSettings.getInstance().getIntProperty("image.thumbnail.width", 100));
		result.setThumbHeight(AppSettings.getInstance().getIntProperty("image.thumbnail.height", 100));
		result.setProvider(provider);

		return result;
	}
}
