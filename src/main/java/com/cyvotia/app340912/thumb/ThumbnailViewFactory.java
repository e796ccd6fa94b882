/*
 * Feed adapter whose item views are bare ImageViews sized to the configured thumbnail dimensions.
 * The view-holder setup and entity binding are empty, and findIconView returns the item view
 * itself as the icon view.
 */
package com.cyvotia.app340912.thumb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.callback.ContextCallback;
import com.cyvotia.app340912.feed.FeedAdapter;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.ui.ViewHolder;

public final class ThumbnailViewFactory extends FeedAdapter {

    private int thumbnailWidth;

    private int thumbnailHeight;

    public ThumbnailViewFactory(final Context context,
        final ContextCallback callback) {

        super(context, callback);

        // Width and height are read from config with a default of 64 each, then scaled by the
        // display density below.
        this.thumbnailWidth = AppContainer.getInstance().getConfig().getConfigManager()
            .getIntProperty("image.thumbnail.width", 64);
        this.thumbnailHeight = AppContainer.getInstance().getConfig().getConfigManager()
            .getIntProperty("image.thumbnail.height", 64);

        final float scale = AppContainer.getInstance().getEntries()
            .getMetrics().density;
        // Compound assignment of an int by a float truncates the result. At density 1.5, 64
        // becomes 96; at density 1.33, 64 * 1.33 = 85.12, which becomes 85.
        this.thumbnailWidth *= scale;
        this.thumbnailHeight *= scale;

    }

    @Override
    public View createView(final LayoutInflater inflater) {

        final ImageView iv = new ImageView(this.context);
        iv.setLayoutParams(new AbsListView.LayoutParams(this.thumbnailWidth,
            this.thumbnailHeight));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The padding is a fixed 5 pixels and, unlike the size, is not multiplied by density.
        iv.setPadding(5, 5, 5, 5);

        return iv;
    }

    @Override
    public void initViewHolder(final View convertView, final ViewHolder vh) {
        // noop
    }

    @Override
    public void bindEntity(final ViewHolder vh, final Entity item) {
        // noop
    }

    @Override
    public ImageView findIconView(final View convertView) {
        // This cast holds only because createView returns an ImageView as the whole item view.
        return (ImageView) convertView;
    }

}
