package com.cyvotia.app340912.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.media.audio.AudioServiceController;

/**
 * This Activity is responsible for the launching of all feed Urls.  This class
 * is also responsible for passing the additional attributes through to the activity
 * that will actually be displaying the feeds.
 *
 */
public class FeedLaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
		
			setContentView(R.layout.loading_screen);
			
			getWindow().setWindowAnimations(0);
	
			// Because start() is unguarded, every module is started again each time this activity
			// is created.
			AppContainer.getInstance().start(this);//ensure all containers started
			AppContainer.getInstance().getTracker().start(this);
	
			Intent intent = new Intent(this, WebViewActivity.class);
			// getExtras() must not be null; otherwise the call throws and control goes to the
			// catch below.
			intent.putExtras(getIntent().getExtras());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			String id = getIntent().getExtras().getString("id");
			if (getIntent().getExtras().getString("entry_url") == null && id != null) {
				//use the id as entry_url when none was given
				intent.putExtra("entry_url", id);
			}
			
			String url = getIntent().getExtras().getString("url");
	
			// The WebViewActivity intent is not started here; it is passed to FeedLaunchCallback
			// with the load.
			AppContainer.getInstance().getFeeds().getFeedRepository().register(
					url,
					new FeedLaunchCallback(this, intent));
		
		} catch (Exception ex) {
			ErrorLogger.logError(ex);

			// After any setup failure, audio playback is stopped. A failure while stopping is
			// logged separately so it cannot escape onCreate.
			try {
				AudioServiceController asc = new AudioServiceController();
				asc.bindToService();
				asc.stop();
				asc.unbindFromService();
			} catch (Exception iex) {
				ErrorLogger.logError(iex);
			}
		}
	}
}
