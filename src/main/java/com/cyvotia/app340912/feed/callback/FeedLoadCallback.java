/*
 * Turns feed-load callbacks into Messages posted to the activity's Handler. Each progress report
 * carries the url, section, view ids and status, with the what code chosen from the status. A
 * success also posts a 10099 text message with the section or the feed title. onSuccess does
 * nothing, so results are acted on only through onProgress. After cancel() no messages are sent,
 * but errors are still logged.
 */
package com.cyvotia.app340912.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.cache.ResultMessages;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.util.StringUtils;

public final class FeedLoadCallback implements ResultCallback {
	
	private BaseActivity activity;

	private String section;

	private String url;

	private int view;

	private int sectionView;

	private int successWhat;

	private boolean writeToHistory;

	private boolean cancelled = false;

	private int failWhat;

	@Override
	public final void onProgress(Object result, Integer status) {
		Feed feed = (Feed)result;
		if (!cancelled) {
			// The default is 10006; status 268439824 switches it to 10008, and passing the success
			// test below switches it to successWhat.
			int what = 10006;
			if(status == 268439824) {
				what = 10008;
			}
			// Success means the masked bits equal 0x01000000. Example: 16777217 (0x01000001) &
			// 0x11000000 gives 0x01000000, a success, while 268435457 (0x10000001) gives
			// 0x10000000, a failure.
			if((status & 0x11000000) == 16777216) {
				what = successWhat;
			} else { //AKA NON-SUCCESS
				Logger.getLogger().error("Feed load failed with error [" + ResultMessages.getMessage(status) + "]");
				if(writeToHistory) {
					AppContainer.getInstance().getNavigation().hasPending();
				}
			}
			
			Bundle b = new Bundle();
			b.putString("url", this.url);
			b.putString("section", this.section);
			b.putInt("view", view);
			b.putInt("section_view", sectionView);
			b.putInt("result", status);
			Message m = new Message();
			m.setData(b);
			m.what = what;
			
			// This message is sent on every progress report, success or not, and carries the url
			// and section so the handler can tell which feed it belongs to.
			activity.getHandler().sendMessage(m);			

			if((status & 0x11000000) == 16777216) {
				Bundle infoBundle = new Bundle();
				// When the section is blank the feed's title is used instead, so in that case a
				// successful report must carry a non-null feed.
				infoBundle.putString("text", StringUtils.isBlank(section) ? feed.getTitle() : section);
				Message progressMessage = new Message();
				progressMessage.setData(infoBundle);
				progressMessage.what = 10099;
				activity.getHandler().sendMessage(progressMessage);
			}			
		}
	}	
	
	public FeedLoadCallback(BaseActivity activity, String url, String section, int view, int successWhat, int failWhat, boolean writeToHistory) {
		this.activity = activity;
		this.section = section;
		this.url = url;
		this.view = view;
		// sectionView is always the slider id and is not taken from the constructor arguments.
		this.sectionView = R.id.slider;
		this.successWhat = successWhat;
		this.failWhat = failWhat;
		this.writeToHistory = writeToHistory;
	}

	@Override
	public final void onSuccess(Object result, Integer status) {
	}

	/**
	 * Only sets the flag that onProgress, onResult and onError check.
	 */
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public final void onResult(String message) {
		if (!cancelled) {
			Bundle b = new Bundle();
			b.putString("text", message);
			Message m = new Message();
			m.setData(b);
			m.what = 10099;
			activity.getHandler().sendMessage(m);
		}
	}

	@Override
	public final void onError(Exception e, Integer statusCode) {
		// Sends the "Error" text first, then the failWhat message with the localized status text;
		// once cancelled, the error is only logged.
		onResult("Error");
		ErrorLogger.logError(e);

		if (!cancelled) {
			Message msg = new Message();
			msg.what = failWhat;
			Bundle b = new Bundle();
			b.putString("text", ResultMessages.getLocalizedMessage(activity, statusCode));
			b.putInt("result", statusCode);
			msg.setData(b);
			activity.getHandler().sendMessage(msg);
		}
	}
}
