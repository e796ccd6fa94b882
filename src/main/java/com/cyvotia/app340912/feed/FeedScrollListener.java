package com.cyvotia.app340912.feed;

import android.widget.AbsListView;

public final class FeedScrollListener implements AbsListView.OnScrollListener
{
	private FeedAdapter adapter;

	public FeedScrollListener(FeedAdapter pAdapter)
	{
		adapter = pAdapter;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{ // ignore this
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Any non-idle state, touch scroll or fling, clears the idle flag.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			adapter.setScrollIdle(false);
		}
		else
		{
			adapter.setScrollIdle(true);

			// A pending redraw is cleared only once scrolling stops, and the list is redrawn
			// then.
			if (adapter.isRefreshPending())
			{
				adapter.clearRefreshPending();
				adapter.notifyDataSetChanged();
			}
		}
	}
}
