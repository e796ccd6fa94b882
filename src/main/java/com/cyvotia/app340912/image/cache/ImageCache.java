/*
 * Image cache built on CacheLoader whose initial and maximum capacity, time-to-live, byte limit
 * and reap cycle are read from AppSettings, with the shown values as fallbacks. It also holds the
 * ImageResultFactory that its ImageCacheRef entries use to fetch images. Until setDecoder is
 * called, an entry's fetchFromProvider returns status 268435713.
 */
package com.cyvotia.app340912.image.cache;

import android.content.Context;

import com.cyvotia.app340912.cache.Cacheable;
import com.cyvotia.app340912.cache.load.CacheLoader;
import com.cyvotia.app340912.config.AppSettings;
import com.cyvotia.app340912.image.result.ImageResultFactory;
import com.cyvotia.app340912.util.StorageUtils;

public final class ImageCache extends CacheLoader {
	private ImageResultFactory decoder;

	public ImageCache(Context context) {
		super(context, AppSettings.getInstance().getIntProperty("image.cache.initialCapacity", 1),
				AppSettings.getInstance().getIntProperty("image.cache.maxCapacity", 200));
	}

	@Override
	public final boolean put(Comparable key, Cacheable item) {
		String imageUrl = (String) key;
		ImageCacheRef imageRef = (ImageCacheRef) item;
		imageRef.setProvider(this);

		return super.put(imageUrl, imageRef);
	}

	@Override
	public final void init(Context context) {
		super.init(context);

		setDefaultTtl(AppSettings.getInstance().getLongProperty("image.cache.defaultTTL", 600000L));

		// The byte limit is read from a different settings key when external storage is mounted.
		// Both keys fall back to 5242880.
		if (StorageUtils.isExternalStorageMounted()) {
			setMaxCapacityBytes(AppSettings.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5242880L));
		} else {
			setMaxCapacityBytes(AppSettings.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5242880L));
		}

		setReapCycle(AppSettings.getInstance().getLongProperty("image.cache.reapCycle", 60000L));
	}

	public final ImageResultFactory getDecoder() {
		return decoder;
	}

	public final void setDecoder(ImageResultFactory decoder) {
		this.decoder = decoder;
	}

}
