/*
 * Holds one cached image keyed by URL. The full-size image lives only in a file on disk, while a
 * scaled thumbnail bitmap is kept in memory and saved beside that file with a "_thumb" suffix.
 * getFileStatus restores the thumbnail from disk, building it from the stored full image when no
 * thumbnail file exists. fetchFromProvider fetches through the owning ImageCache's decoder, stores
 * the full image and derives the thumbnail. Both paths record the full image's width and height.
 * setProvider must be called before fetchFromProvider, which dereferences provider.
 */
package com.cyvotia.app340912.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.cache.remote.RemoteCachePersistable;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.image.result.ImageResult;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.ui.SafeBitmapDrawable;
import com.cyvotia.app340912.util.ImageUtils;
import com.cyvotia.app340912.util.IntPair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageCacheRef extends RemoteCachePersistable {
	private Bitmap bitmap;
	private SafeBitmapDrawable drawable;
	private ImageCache provider;

	private int thumbWidth = 100;
	private int thumbHeight = 100;
	private IntPair dimensions;

	/**
	 * Reads the full-size file on every call and keeps no reference to it. Returns null when the
	 * file is missing or decoding fails.
	 */
	public final SafeBitmapDrawable loadDrawable(Context context) {
		Bitmap loadedBitmap = loadFromDisk(context);
		return loadedBitmap != null ? new SafeBitmapDrawable(AppContainer.getInstance().getEntries().getResources(), loadedBitmap) : null;
	}

	/**
	 * Wraps the in-memory thumbnail lazily. onRemove clears the drawable along with the bitmap.
	 */
	public final SafeBitmapDrawable getDrawable() {
		if (drawable == null && bitmap != null) {
			drawable = new SafeBitmapDrawable(AppContainer.getInstance().getEntries().getResources(), bitmap);
		}
		return drawable;
	}

	/**
	 * IO and out-of-memory errors are logged and yield null. On success the full image's size is
	 * stored in dimensions.
	 */
	private Bitmap loadFromDisk(Context context) {
		Bitmap result = null;
		File file = getFile(context);

		if (file.exists()) {
			try {
				Logger.getLogger().info("Loading image from disk");

				result = ImageUtils.readBitmapFile(file);
				updateDimensions(result);
			} catch (IOException e) {
				ErrorLogger.logError(e);
			} catch (OutOfMemoryError e) {
				ErrorLogger.logError(e);
			}
		}
		return result;
	}

	@Override
	public final synchronized boolean write(Context context) throws IOException {
		return writeThumbnail(context);
	}

	/**
	 * Derived from the data file path, so "/cache/img" maps to "/cache/img_thumb".
	 */
	private File getThumbnailFile(Context context) {

		File dataFile = getFile(context);

		return new File(dataFile.getAbsolutePath() + "_thumb");
	}

	/**
	 * Returns false when there is no in-memory thumbnail to write. The stream is closed in finally
	 * even if compress throws.
	 */
	private boolean writeThumbnail(Context context) throws IOException {

		if (bitmap != null) {
			File file = getThumbnailFile(context);

			//if file exists just return
			if (file.exists()) {
				// An existing thumbnail is never overwritten. onRemove must delete it first for a
				// new one to be written.
				return true;
			}

			FileOutputStream fout = null;

			try {
				if (bitmap == null) {
					Logger.getLogger().warn("Thumbnail is null, but CANNOT BE!");
					return false;
				} else {
					fout = new FileOutputStream(file);

					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
				}

			} finally {
				if (fout != null) {
					fout.close();
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Stores the full-size image under the data file path. An existing file counts as success and
	 * is left unchanged.
	 */
	private boolean saveBitmap(Context context, Bitmap bitmap) throws IOException {
		File file = getFile(context);

		//If file exists just return
		if (file.exists()) {
			return true;
		}

		if (bitmap == null) {
			return false;
		}

		FileOutputStream fout = null;

		try {
			fout = new FileOutputStream(file);

			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);

		} finally {
			if (fout != null) {
				fout.close();
			}
		}

		return true;
	}

	@Override
	public final boolean isCached() {
		// A recycled bitmap counts as not cached, so a thumbnail freed elsewhere forces a reload.
		return bitmap != null && !bitmap.isRecycled();
	}

	@Override
	public final synchronized boolean onRemove(Context context, boolean removeThumbnail) {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		drawable = null;

		if (removeThumbnail) {
			File thumbnailFile = getThumbnailFile(context);

			if (thumbnailFile.exists()) {
				thumbnailFile.delete();
			}
		}

		return super.onRemove(context, removeThumbnail);
	}

	@Override
	protected final int getFileStatus(Context context) {
		// Status 16777233 is returned when the thumbnail was read or built. 268435457 is returned
		// when neither a thumbnail file nor a readable full image exists.
		int result = 16777233;

		File thumbnail = getThumbnailFile(context);

		try {
			// loadFromDisk handles its own errors, so the catches below cover reading or writing
			// the thumbnail.
			Bitmap source = loadFromDisk(context);

			try {
				if (thumbnail.exists()) {
					bitmap = ImageUtils.readBitmapFile(thumbnail);
				} else if (source == null) {
					result = 268435457;
				} else {
					bitmap = ImageUtils.scaleBitmap(source, thumbWidth, thumbHeight);

					writeThumbnail(context);
				}
			} finally {
				// The full-size source is recycled on every branch; only the thumbnail stays in
				// memory.
				if (source != null) {
					source.recycle();
				}
			}
		} catch (IOException ioe) {
			ErrorLogger.logError(ioe);
			result = 268435473;
		} catch (OutOfMemoryError ex) {
			ErrorLogger.logError(ex);
			result = 268435472;
		}

		return result;
	}

	@Override
	protected final int fetchFromProvider(Context context, ResultCallback callback) {
		Bitmap source;
		int result;

		if (provider.getDecoder() == null) {
			result = 268435713;
		} else {
			Logger.getLogger().info("Loading image from provider");

			ImageResult imageResult = (ImageResult) provider.getDecoder().load(this, callback);
			result = imageResult.getStatus();

			if (imageResult.getBitmap() != null) {
				source = null;

				try {
					source = imageResult.getBitmap();

					if (source != null) {
						updateDimensions(source);

						try {
							saveBitmap(context, source);

							//Cache etc
							bitmap = ImageUtils.scaleBitmap(source, thumbWidth, thumbHeight);
							writeThumbnail(context);
						} catch (IOException ioex) {
							ErrorLogger.logError(ioex);
							result = 268435473;
						}
					}

				} finally {
					if (source != null) {
						source.recycle();
					}
				}
			}
		}

		return result;
	}

	protected final void setProvider(ImageCache provider) {
		this.provider = provider;
	}

	public final void setThumbWidth(int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public final void setThumbHeight(int thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	/**
	 * Never returns null. Before any image has been read it returns a newly created pair.
	 */
	public final IntPair getDimensions() {
		if (dimensions == null) {
			dimensions = new IntPair();
		}

		return dimensions;
	}

	private void updateDimensions(Bitmap bitmap) {
		if (bitmap != null) {
			if (dimensions == null) {
				dimensions = new IntPair();
			}

			dimensions.first = bitmap.getWidth();
			dimensions.second = bitmap.getHeight();
		}
	}
}
