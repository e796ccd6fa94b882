/*
 * Loader that turns downloaded image bytes into an ImageResult. createResult supplies the empty
 * result, and parse decodes the stream with BitmapFactory, storing the bitmap with status
 * 16777217. A null decode sets 268435457 and running out of memory sets 268435472, so callers read
 * the status instead of catching errors.
 */
package com.cyvotia.app340912.image.result;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app340912.download.Downloader;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.image.cache.ImageCacheRef;
import com.cyvotia.app340912.io.SkipFullyInputStream;
import com.cyvotia.app340912.model.Address;
import com.cyvotia.app340912.model.ResourceLoader;
import com.cyvotia.app340912.model.Status;

import java.io.InputStream;

/**
 * Decodes downloaded images into ImageResults.
 */
public final class ImageResultFactory extends ResourceLoader {

    public ImageResultFactory(Downloader downloader) {
        super(downloader);
    }

    @Override
    public final Status createResult() {
        return new ImageResult();
    }

    @Override
    public final void parse(Status status, Address address, InputStream content) {
        ImageResult imageResult = (ImageResult) status;
        Bitmap image = null;

        // The address must be an ImageCacheRef or the cast throws. Lowercasing makes the suffix
        // test ignore case: "Photo.JPG" becomes "photo.jpg" and takes the SkipFullyInputStream
        // path, while "photo.jpeg" ends in "jpeg" and does not.
        String path = ((ImageCacheRef) address).getAddress().toLowerCase();

        try {
            if (path.endsWith("jpg")) {
                image = BitmapFactory.decodeStream(new SkipFullyInputStream(content));
            } else {
                image = BitmapFactory.decodeStream(content);
            }

            if (image != null) {
                imageResult.setBitmap(image);
                imageResult.setStatus(16777217);
            } else {
                imageResult.setStatus(268435457);
            }
        } catch (OutOfMemoryError e) {
            ErrorLogger.logError(e);
            imageResult.setStatus(268435472);
        }
    }

}
