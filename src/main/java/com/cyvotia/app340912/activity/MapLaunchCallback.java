/*
 * A URL handler that ignores the URL it receives and instead opens the map screen for the entity
 * given at construction. It passes the entity's latitude, longitude and title as the extras lat,
 * long and caption.
 */
package com.cyvotia.app340912.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app340912.web.UrlHandler;
import com.cyvotia.app340912.feed.components.Entity;

final class MapLaunchCallback implements UrlHandler
{
    private WebViewActivity activity;
    private Entity entity;
    private Context context;

    public MapLaunchCallback(WebViewActivity activity, Context context, Entity entity)
    {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public void handle(String string)
    {
        // The intent is built from the stored context but started from the activity.
        Intent mapIntent = new Intent(context, MapViewActivity.class);
        mapIntent.putExtra("lat", entity.getGeoPointLat());
        mapIntent.putExtra("long", entity.getGeoPointLong());
        mapIntent.putExtra("caption", entity.getTitle());
        activity.startActivity(mapIntent);
    }
}
