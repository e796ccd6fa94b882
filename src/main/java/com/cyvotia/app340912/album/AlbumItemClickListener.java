/*
 * Opens the full image for a tapped album thumbnail: the entry at the clicked position is read
 * from the adapter, and its image URL and title are passed as the url and caption extras to an
 * AlbumImageActivity started from the stored Context.
 */
package com.cyvotia.app340912.album;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app340912.activity.AlbumImageActivity;
import com.cyvotia.app340912.thumb.ThumbnailViewFactory;
import com.cyvotia.app340912.feed.components.Entity;

public final class AlbumItemClickListener
    implements
        AdapterView.OnItemClickListener {

    private Context context;

    public AlbumItemClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view,
        final int position, final long id) {
        // The view must be backed by a ThumbnailViewFactory, and its entries by Entity objects, or
        // these casts throw.
        final ThumbnailViewFactory adapter = (ThumbnailViewFactory) parent
            .getAdapter();
        final Entity item = (Entity) adapter.getEntries().get(position);

        final Intent intent = new Intent(this.context, AlbumImageActivity.class);
        intent.putExtra("url", item.getImageUrl());
        intent.putExtra("caption", item.getTitle());
        this.context.startActivity(intent);
    }

}
