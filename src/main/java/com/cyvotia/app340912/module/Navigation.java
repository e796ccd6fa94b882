package com.cyvotia.app340912.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.feed.FeedManager;
import com.cyvotia.app340912.history.HistoryItem;
import com.cyvotia.app340912.history.NavigationHistory;
import com.cyvotia.app340912.messagepostage.MessagePostageActivity;
import com.cyvotia.app340912.phonegap.PhoneGapActivity;

/**
 * Opens history items and section links, pushes them onto NavigationHistory and remembers the item
 * being shown.
 */
public final class Navigation extends AbstractModule {
	private NavigationHistory history;
	private HistoryItem currentItem;

	@Override
	protected final boolean initialize(Context context) {
		history = new NavigationHistory();
		return true;
	}

	/**
	 * Takes the next history item and opens it without writing it to the history again
	 * 
	 * @param activity
	 * @return true if an item was opened
	 */
	public final boolean openPending(BaseActivity activity) {
		// Returns false before start or when the history is empty.
		if (history != null) {
			HistoryItem item = history.pop();
			if (item != null) {
				currentItem = item;
				route(activity, item.key, item.section, item.index, false);
				return true;
			}
		}
		return false;
	}

	public final boolean hasPending() {
		// Only looks: the item stays in the history for openPending to open.
		if (history != null) {
			return !history.isEmpty();
		}
		return false;
	}

	public final void open(BaseActivity activity, HistoryItem histItem) {
		open(activity, histItem.key, histItem.section, histItem.index);
	}

	public final void open(BaseActivity activity, String key, String section, int index) {
		route(activity, key, section, index, true);
	}

	/**
	 * writeToHistory is true for new opens and false when replaying history, so a replay does not
	 * push the same item again.
	 */
	private final void route(BaseActivity activity, String key, String section, int index, boolean writeToHistory) {
		// The -100 and -101 targets launch separate activities and are never pushed, so
		// currentItem keeps the previous item for them.
		if (writeToHistory && (index != -101) && (index != -100))
			currentItem = history.push(key, section, index);
		switch (index) {
		// -100 matches the "html" layout in ResourceResolver. The section is passed as the "section"
		// extra, and the key, the page to show, as the URL extra.
		case -100: {
			final Intent phoneGapIntent = new Intent(activity, PhoneGapActivity.class);
			phoneGapIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle extras = new Bundle();
			extras.putString("section", section);
			extras.putString("com.cyvotia.app340912.UiExtra.URL", key);
			phoneGapIntent.putExtras(extras);
			activity.startActivity(phoneGapIntent);
			break;
		}
		case R.id.feedview:
			FeedManager.getInstance().loadFeed(activity, key, section, writeToHistory);
			break;
		case R.id.albumview:
			FeedManager.loadAlbum(activity, key, section, writeToHistory);
			break;
		// -101 matches the "message" layout. Here the key, not the section, goes into the URL extra.
		case -101: {
			final Intent message = new Intent(activity, MessagePostageActivity.class);
			message.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			message.putExtra("com.cyvotia.app340912.UiExtra.URL", key);
			activity.startActivity(message);
			break;
		}
		// Any other index is handed to the type resolver, and key and section are not passed on.
		default: {
			AppContainer.getInstance().getTypeResolver().showView(index);
			break;
		}
		}
	}

	/**
	 * @return the currentItem
	 */
	public final HistoryItem getCurrentItem() {
		return currentItem;
	}
}
