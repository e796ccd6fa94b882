/*
 * Opens WebViewActivity when a feed row is tapped, passing the adapter's feed URL as url and, when
 * the row's entity is non-null, that entity's URL as entry_url.
 */
package com.cyvotia.app340912.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app340912.activity.WebViewActivity;
import com.cyvotia.app340912.feed.EntryListAdapter;
import com.cyvotia.app340912.feed.components.Entity;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener
{
	private Context context;
		
	public FeedItemClickListener(Context c)
	{ context = c; }
	
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int row, long id)
	{
		// The list must be backed by an EntryListAdapter, or this cast throws ClassCastException.
		EntryListAdapter adapter = (EntryListAdapter)adapterView.getAdapter();
		
		Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", adapter.getFeedUrl());
        // The tapped row indexes the entries list directly, so adapter positions must match list
        // positions one to one.
        Entity entity = (Entity) adapter.getEntries().get(row);
		
        if (entity != null)
        { i.putExtra("entry_url", entity.getUrl()); }
        
	    context.startActivity(i);
	}
}
