/*
 * Binds a loaded feed to a list view. The message bundle names the feed url, the list view and the
 * section view. The section's refresh control is shown and its progress hidden, then the feed is
 * looked up in the app's repository, and the adapter receives it before being set on the list.
 */
package com.cyvotia.app340912.feed.message;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.feed.FeedScrollListener;
import com.cyvotia.app340912.feed.FeedAdapter;
import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.handler.MessageCallback;
import com.cyvotia.app340912.module.Logger;

import java.util.List;

public final class FeedLoadedHandler implements MessageCallback {

	private int targetViewId;
	private FeedAdapter adapter;
	private FeedScrollListener scrollListener;

	public FeedLoadedHandler(
		FeedAdapter adapter,
		int targetViewId) {
		this.adapter = adapter;
		this.targetViewId = targetViewId;
	}

	@Override
	public final void handleMessage(BaseActivity activity, Message msg) {
		Bundle data = msg.getData();
        String url = data.getString("url");
        int listViewId = data.getInt("view");
        int viewId = data.getInt("section_view");
		Logger.getLogger().info("Feed ["+url+"] loaded");

        AbsListView absListview = (AbsListView)activity.findViewById(listViewId);
        View section = activity.findViewById(viewId);
        // Looked up inside the section, not the whole activity, and skipped when absent.
        View refresh = section.findViewById(R.id.slider_refresh);
        if (refresh != null) {
        	refresh.setVisibility(View.VISIBLE);
        }
        View progress = section.findViewById(R.id.slider_progress);
        if (progress != null) {
        	progress.setVisibility(View.GONE);
        }

		Feed feed = AppContainer.getInstance().getFeeds().getFeedRepository().findFeed(url);
        // A new listener wrapping the same adapter is made on every message and replaces the one
        // stored before.
        scrollListener = new FeedScrollListener(adapter);
        absListview.setOnScrollListener(scrollListener);
        if (feed != null) {
        	adapter.setFeed(feed);
        	adapter.setFeedUrl(url);
        	List entries = feed.getEntries();
        	// An empty or null list is only logged; it is still handed to the adapter.
        	if (entries == null || entries.size() == 0) {
        		Logger.getLogger().warn("No entries for feed ["+url+"]");
        	}

        	adapter.setEntries(entries);

	        // The redraw is triggered only after feed, url and entries are all set and seen images
	        // are cleared.
	        adapter.clearSeenImages();
            adapter.notifyDataSetChanged();

            absListview.setAdapter(adapter);
            // A negative targetViewId leaves the current view as it is.
            if (targetViewId >= 0) {
            	AppContainer.getInstance().getTypeResolver().showView(targetViewId);
            }
           
        } else {
        	// With no feed the adapter keeps its previous data, and the error view is shown if
        	// targetViewId allows it.
        	Logger.getLogger().error("No reference for feed ["+url+"]");
            if (targetViewId >= 0) {
                AppContainer.getInstance().getTypeResolver().showView(R.id.errorview);
            }
        }
		
	}

}
