/*
 * Runs when an image load message arrives. It fetches the cached reference for its URL from the
 * application's image cache and loads a drawable from it. If a usable bitmap is available, it
 * shows the image and caption and flips the ViewFlipper to child 1; otherwise it flips to child 2.
 * The loaded drawable is held in a static field so that recycleBitmap can free it later.
 */
package com.cyvotia.app340912.imageload;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.handler.MessageCallback;
import com.cyvotia.app340912.image.cache.ImageCacheRef;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.ui.SafeBitmapDrawable;

public final class ImageLoadCallback
    implements
        MessageCallback {

    /**
     * Shared by every instance, so each successful lookup replaces the drawable that recycleBitmap
     * will act on.
     */
    private static SafeBitmapDrawable cachedDrawable;

    private ViewFlipper flipper;

    private ImageView imageView;

    private TextView caption;

    private String url;

    private String text;

    public ImageLoadCallback(final ViewFlipper flipper,
        final ImageView imageView, final TextView caption, final String url,
        final String text) {

        super();
        this.flipper = flipper;
        this.imageView = imageView;
        this.caption = caption;
        this.url = url;
        this.text = text;
    }

    @Override
    public void handleMessage(final BaseActivity activity, final Message msg) {
        Logger.getLogger().info("Image [" + this.url + "] loaded");
        int index = 1;

        final ImageCacheRef newCached = (ImageCacheRef) AppContainer
            .getInstance().getImages().getImageCache().get(this.url);
        if (newCached != null) {
            ImageLoadCallback.cachedDrawable = newCached.loadDrawable(activity);
        }

        // A recycled bitmap cannot be drawn, so it is handled the same as a missing drawable.
        if (ImageLoadCallback.cachedDrawable != null
            && !ImageLoadCallback.cachedDrawable.isBitmapRecycled()) {

            this.imageView.setImageDrawable(ImageLoadCallback.cachedDrawable);
            if (this.caption != null) {
                this.caption.setText(this.text);
                index = 1;
            }
        } else {
            index = 2;
            Logger.getLogger().warn(
                "No valid reference for image [" + this.url + "]");
        }
        // Index 1 is used when the image was set and index 2 when no usable drawable was found.
        this.flipper.setDisplayedChild(index);
    }

    /**
     * Recycles the bitmap of the last loaded drawable.
     */
    public static void recycleBitmap() {
        if (ImageLoadCallback.cachedDrawable != null) {
            // After this call, handleMessage takes the failure branch unless a new drawable is
            // loaded from the cache first.
            ImageLoadCallback.cachedDrawable.getBitmap().recycle();
            System.gc();
        }
    }

}
