/*
 * The main screen. onCreate starts all container modules and the tracker and applies the
 * configured title bar. It wires the sliding drawer and refresh icon listeners, adds an optional
 * banner ad and hooks item clicks on the album grid, feed list and sections. It then shows the
 * loading indicator and opens either the navigation's current item or the configured default
 * module. Activity lifecycle callbacks are forwarded to the container and the tracker. A message
 * with what 10099 sets the caption, and every other message goes to the MessageHandler module. The
 * menu either opens the drawer or runs refresh, which reloads the current feed asynchronously.
 */
package com.cyvotia.app340912.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.album.AlbumItemClickListener;
import com.cyvotia.app340912.config.AppConfig;
import com.cyvotia.app340912.config.ModuleInfo;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.feed.FeedManager;
import com.cyvotia.app340912.feed.listener.FeedItemClickListener;
import com.cyvotia.app340912.feed.callback.FeedLoadCallback;
import com.cyvotia.app340912.section.SectionClickListener;
import com.cyvotia.app340912.section.SectionListSetup;
import com.cyvotia.app340912.ui.CustomImageView;
import com.cyvotia.app340912.util.ConnectivityUtil;
import com.cyvotia.app340912.util.DialogUtils;
import com.cyvotia.app340912.util.StringUtils;

public class MainActivity extends BaseActivity {
	
	/**
	 * Banner ad view, null unless ads are enabled. onDestroy destroys it when it is a WebView.
	 */
	View adView;
	
	/**
	 * Set during onCreate from slider_text; handleMessage writes captions here, so it stays null
	 * if onCreate failed before that assignment.
	 */
	private TextView captionView;
	
	/**
	 * Stores the visible area of the refresh icon, widened by 4 pixels on each side.
	 */
	static void updateHitRect(CustomImageView view, Rect rect) {
		// Fills rect with the icon's on-screen bounds; the negative inset grows it, so a 40x40
		// icon yields a 48x48 rect.
		view.getGlobalVisibleRect(rect);
		rect.inset(-4, -4);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.main);
	 
			// Each call runs start on every available module again, so creating this activity
			// restarts the whole container.
			AppContainer.getInstance().start(this);//ensure all are started.
			AppContainer.getInstance().getTracker().start(this);
			
			AppConfig conf = AppContainer.getInstance().getConfig().getConfig();
			
			conf.getTitleBar().apply(this, conf.getDisplayName());
			
			LinearLayout adMarker = (LinearLayout) findViewById(R.id.ad_marker); 
	 
			View captionView = findViewById(R.id.slider_text);
			CustomImageView refreshView = (CustomImageView) findViewById(R.id.slider_refresh);
			
			SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
			
			
			// The same Rect instance goes to all four listeners, so they share one piece of
			// hit-area state.
			Rect tmpRect = new Rect(); //for movement thresholds
			
			//==drawer-refresh-image transition behavior==
			refreshView.setOnLayoutListener(
					new MainLayoutListener(
							this, refreshView, tmpRect));
			slider.setOnTouchListener(					   
					new MainRefreshTouchListener(
							this, tmpRect));
			slider.setOnDrawerOpenListener(
					new MainDrawerOpenListener(
							this, refreshView, tmpRect));
			slider.setOnDrawerCloseListener(
					new MainDrawerCloseListener(
							this, refreshView, tmpRect));
			
			// The local captionView shadows the field; the field is only assigned here, after the
			// listeners are set up.
			this.captionView = (TextView)captionView;

	//==== banner ad ====		
			if(AppContainer.getInstance().getAds().isAdsEnabled()) {
				adView = AppContainer.getInstance().getAds().
					createAdView(this);
				AppContainer.getInstance().getAds().requestAd(adView, new MainBannerCallback(this, adMarker));
			}
		
	 
			//========= album / feed list views ===========================================
	 
			GridView gridView = (GridView) findViewById(R.id.albumview);
			gridView.setOnItemClickListener( 
					new AlbumItemClickListener(this));
	 
			ListView feedView = (ListView) findViewById(R.id.feedview);
			feedView.setOnItemClickListener(
					new FeedItemClickListener(this));
	 
			// SectionClickListener receives the possibly null adView.
			SectionListSetup.setupSectionList(this,
						 	new SectionClickListener (this, adView));//the ad view is null unless ads are enabled
			
			// The loading indicator is shown before opening content; this code never hides it
			// again.
			showLoading();

			//normal loading
			if(AppContainer.getInstance().getNavigation().getCurrentItem() != null){
				AppContainer.getInstance().getNavigation().open(this,
						AppContainer.getInstance().getNavigation().getCurrentItem());
			} else {
				ModuleInfo defaultModule = AppContainer.getInstance().getConfig().getConfig().getDefaultModule();
				int type = AppContainer.getInstance().
					getTypeResolver().viewIdFor(defaultModule.getType());
				
				AppContainer.getInstance().
					getNavigation().open(this,
							defaultModule.getUrl(),
							defaultModule.getName(),
							type);
			}
		} catch (final Exception ex) {
			// Any setup failure is logged, and the activity keeps whatever views and listeners
			// were set before it.
			ErrorLogger.logError(ex);
		}
	}
	
	
	@Override
	protected final void handleMessage(Message msg) {
		// caption update for the album view
		if (msg.what == 10099){
			String caption = msg.getData().getString("text");
			
			if(!StringUtils.isBlank(caption)) {
				captionView.setText(caption);
			}
			
		}else {
			// Every other message code is handed to the MessageHandler module together with this
			// activity.
			AppContainer.getInstance().getMessages().dispatch(this, msg);
		}
	}
	
	 
	@Override
	protected void onDestroy() {
		try { 
			// The tracker is stopped before the container; the container's stop clears its
			// registry, so later getInstance calls build new modules.
			AppContainer.getInstance().getTracker().stop(this);
			AppContainer.getInstance().stop(this);
		}catch (final Exception ex){
			ErrorLogger.logError(ex);
		}
		
		//we need to destroy this web view manually
		if (adView != null){
			// The ad view is attached only once its ad has loaded; it is detached before being
			// destroyed, and only a WebView needs destroying.
			ViewGroup parent = (ViewGroup)adView.getParent();
			// The view is detached from its parent first, if it has one, before a WebView is
			// destroyed.
			if (parent != null) parent.removeView(adView);
			if (adView instanceof WebView) ((WebView)adView).destroy();
			adView = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		try {
			// Tracker is also one of the container's modules, so it gets onPause both through the
			// container loop and from the next line.
			AppContainer.getInstance().onPause(this);
			AppContainer.getInstance().getTracker().onPause(this);
		}catch (final Exception ex){
			ErrorLogger.logError(ex);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		try {
			AppContainer.getInstance().onResume(this);
			AppContainer.getInstance().getTracker().onResume(this);
		}catch (final Exception ex){
			ErrorLogger.logError(ex);
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		try {
			AppContainer.getInstance().onSessionStart(this);
			AppContainer.getInstance().getTracker().onSessionStart(this);
		}catch (final Exception ex){
			ErrorLogger.logError(ex);
		}
		super.onStart();
	}	

	@Override
	protected void onStop() {
		try {
			AppContainer.getInstance().onSessionEnd(this);
			AppContainer.getInstance().getTracker().onSessionEnd(this);
		}catch (final Exception ex){
			ErrorLogger.logError(ex);
		}
		super.onStop();
	}	
	
    @Override
    public void onBackPressed() {
    	// When the drawer is open, a back press only closes it.
    	SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
    	if (slider != null) {
			    if (slider.isOpened()) {
			    	// A press with the drawer open only closes it.
			    	slider.animateClose();
			    	return;
			    }
    	}
    	
    	// openPending returning false means navigation did not handle the press, so the default
    	// back behavior applies.
    	if (!AppContainer.getInstance().getNavigation().openPending(this)){
    		super.onBackPressed();
    	}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.context_menu, menu);
	    return true;
	}

	@Override
	//This disables the animation on this activity
	public void overridePendingTransition (int enterAnim, int exitAnim) {
		// Ignores the requested animations and always passes 0, 0.
		super.overridePendingTransition(0, 0);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Unknown menu ids leave handled false, which lets other handlers process the item.
	    boolean handled = false;
	    switch (item.getItemId()) {
	        case R.id.mnu_sections:
	    			SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
	    			if (slider != null) {
			    		slider.animateOpen();
	    			}
	    			handled = true;
	            break;
	        case R.id.mnu_refresh:
	            refresh();
	            handled = true;
	            break;
	    }

	    return handled;
	}
	 
	
	/**
	 * Only runs when online: it shows loading, works out the feed key and section, and starts an
	 * async refresh. The result goes to a grid-based or list-based callback. Offline, it shows an
	 * error dialog and changes nothing.
	 */
	final void refresh() {
		if(ConnectivityUtil.isOnline(this)) {
			
			showLoading();
	 
			String key = "";
			String section = "";

			if(AppContainer.getInstance().getNavigation().getCurrentItem() != null){
				key = AppContainer.getInstance().getNavigation().getCurrentItem().key;
				section = AppContainer.getInstance().getNavigation().getCurrentItem().section;
			} else {
				// In the default case, key gets the module URL and section gets the module name.
				ModuleInfo defaultModule = AppContainer.getInstance().getConfig().getConfig().getDefaultModule();
				key = defaultModule.getUrl();
				section = defaultModule.getName();
			}
	 
			// key must exist in the config's modules map for info to be non-null.
			ModuleInfo info = (ModuleInfo)
				AppContainer.getInstance().getConfig().getConfig().
					getModules().get(key);
			
			FeedLoadCallback callBack = null;
			// A module of type "album" targets the album grid with message 10003; any other type
			// targets the feed list with 10001. Both use 10007 and false.
			if(info.getType().equals("album")) {
				callBack = new FeedLoadCallback(
							this, key, section, 
							R.id.albumview, 
							10003, 
							10007, 
							false);
			} else {
				callBack = new FeedLoadCallback(
						this, key, section,
						R.id.feedview, 
						10001, 
						10007,
						false);
			}
			// Returns at once; callBack handles the loaded feed.
			FeedManager.getInstance().refreshFeedAsync(this, key, callBack);
			
			if (adView != null){
				// Requests a new ad into the existing view with no callback.
				AppContainer.getInstance().getAds().requestAd(adView, null);
			}
		} else {
			DialogUtils.showErrorDialog(this, "No Internet Connection");
		}
	}
	
	/**
	 * To show the loading indicator
	 */
	private final void showLoading () {
		// Swaps the refresh icon for the progress view in the drawer handle.
		View refreshView = findViewById(R.id.slider_refresh);
		View progressView = findViewById(R.id.slider_progress);
		
		progressView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
	}
}
