package com.cyvotia.app340912.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.history.HistoryItem;
import com.cyvotia.app340912.login.LoginActivity;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.util.StringUtils;

/**
 * This activity shows the splash image on first load.  When launched this
 * activity will wait either for a response from the splashUrl in the app config,
 * or until the maximum amount of time has passed, (set in the app config).
 */
public class SplashActivity extends BaseActivity {

	long startTime;
	boolean loaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.loaded = false;

		try {

			// Starts only these seven modules, one by one. Messages, ads, back handler, type
			// resolver, preloader and network monitor are not started here.
			AppContainer.getInstance().getLogger().start(this);
			AppContainer.getInstance().getConfig().start(this);
			AppContainer.getInstance().getNavigation().start(this);
			AppContainer.getInstance().getStorage().start(this);
			AppContainer.getInstance().getImages().start(this);
			AppContainer.getInstance().getTracker().start(this);
			AppContainer.getInstance().getFeeds().start(this);

			Logger.getLogger().debug("Splash Activity Starting");

			getWindow().setWindowAnimations(0);

			// only do splash if the splash url is not empty
			if (!StringUtils.isBlankOrNullText(AppContainer.getInstance().getConfig().getConfig().getSplashUrl())) {
				setContentView(R.layout.splash_screen);

				//kick off the splash loading with a maximum launch delay
				startTime = System.currentTimeMillis();
				// Maximum splash time, defaulting to 5000 ms when the config lacks the key.
				int max = AppContainer.getInstance().getConfig().getConfigManager().getIntProperty("splash.max.ms", 5000);
				HistoryItem last = AppContainer.getInstance().getNavigation().getCurrentItem();
				String feedKey = null;
				// The splash feed key is the current session key, or else the default module URL.
				if (last != null) {
					feedKey = last.key;
				} else {
					feedKey = AppContainer.getInstance().getConfig().getConfig().getDefaultModule().getUrl(); 
				}
				SplashCallback c = new SplashCallback(this);
				AppContainer.getInstance().getFeeds().getFeedRepository().register(feedKey, c);

				SplashWaitThread wt = new SplashWaitThread(this, max, c);
				// Daemon, so the wait thread does not keep the process alive.
				wt.setDaemon(true);
				wt.start();

			//no splash, go directly to proper activity
			} else {
				goToMain();
			}

		} catch (Exception ex) {
			ErrorLogger.logError(ex);
			// Any startup error skips the splash and goes straight on.
			goToMain();
		}
	}

	/**
	 * When this splash screen is closed it will reroute the system to the proper place.
	 */
	final void goToMain() {
		Logger.getLogger().debug("Splash screen going to main...");
		Intent intent = null;
		// When login is true, the login screen opens with the configured login URL instead of
		// MainActivity.
		if (AppContainer.getInstance().getConfig().getConfig().getLogin()) {
			String url = AppContainer.getInstance().getConfig().getConfig().getLoginUrl();
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("com.cyvotia.app340912.UiExtra.URL", url);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			// Called after startActivity and finish so that no transition animation plays.
			overridePendingTransition(0, 0);
		} else {
			intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        startActivity(intent);
	        finish();
	        //hack to prevent animation
			overridePendingTransition(0, 0);
		}
	}


	@Override
	protected final void handleMessage(final Message msg) {
		// splash feed loaded
		if (msg.what == 10001){
			try {
				this.loaded = true;

				// Minimum splash time, defaulting to 3000 ms. For example, a feed loaded after
				// 1200 ms waits another 1800 ms.
				int min = AppContainer.getInstance().getConfig().getConfigManager().getIntProperty("splash.min.ms", 3000);

	            final long elapsed = (System.currentTimeMillis() - startTime);
	            if (elapsed < min) {
	              try {
					Thread.sleep(min - elapsed);
				} catch (InterruptedException e) {//don't log here
				}
	            }

			}catch (Exception ex) {
				ErrorLogger.logError(ex);
			} finally {
				// Runs in finally, so a config error here still leaves the splash screen.
				goToMain();
			}
		}
	}
}
