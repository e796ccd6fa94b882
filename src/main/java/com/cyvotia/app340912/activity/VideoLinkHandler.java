/*
 * Opens the entry's video in VideoViewActivityNew when the in-page video link is handled, passing
 * the playable video URL as the "url" extra that activity reads in onCreate.
 */
package com.cyvotia.app340912.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.web.UrlHandler;

final class VideoLinkHandler implements UrlHandler {

    /**
     * Stores a reference to an activity.
     */
    private WebViewActivity activity;

    /**
     * Stores a reference to an entry.
     */
    private Entity entry;

    private Context context;

    /**
     * Initializes the VideoLinkHandler with the activity
     * generating the Handler.
     */
    public VideoLinkHandler(final WebViewActivity activity,
                            final Context context,
                            final Entity entry) {
        this.activity = activity;
        this.entry = entry;
        this.context = context;
    }



    /**
     * {@inheritDoc}
     */
    @Override
    public final void handle(final String s) {

        // The handled string is ignored, and the URL always comes from the entry given at
        // construction. The stored context only builds the intent, while the activity launches it.
        final Intent intent = new Intent(context, VideoViewActivityNew.class);
        intent.putExtra("url", entry.getPlayableVideoUrl());
        activity.startActivity(intent);

    }
}
