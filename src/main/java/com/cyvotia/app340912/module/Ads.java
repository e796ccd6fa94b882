package com.cyvotia.app340912.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.ads.AdListener;
import com.cyvotia.app340912.ads.AdProvider;
import com.cyvotia.app340912.ads.image.ImageAdProvider;
import com.cyvotia.app340912.ads.millennial.MillennialAdProvider;
import com.cyvotia.app340912.ads.webview.WebViewAdProvider;
import com.cyvotia.app340912.config.AppSettings;
import com.cyvotia.app340912.util.ConnectivityUtil;
import com.cyvotia.app340912.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Picks an ad provider by the ad type in the app config. A type with no registered provider
 * gets a blank View.
 */
public final class Ads extends AbstractModule {
	private final Map adRegistry = new TreeMap();

	private boolean adsEnabled = true;

	@Override
	protected boolean initialize(Context context) {
		// The registry keys are the values expected in the config ad_type field. Another initialize
		// replaces the same three entries.
		this.adRegistry.put("debug", new ImageAdProvider());
		this.adRegistry.put("millennial", new MillennialAdProvider());
		this.adRegistry.put("custom", new WebViewAdProvider());
		AppSettings configMgr = AppContainer.getInstance().getConfig().getConfigManager();
		// Ads stay on only when the property is set, an ad type is configured and the network is
		// reachable at start. Later connectivity changes do not update this flag.
		this.adsEnabled = configMgr.getBooleanProperty("ads.enabled")
				&& !StringUtils.isBlankOrNullText(AppContainer.getInstance().getConfig().getConfig().getAdType())
				&& ConnectivityUtil.isOnline(context);
		return true;
	}

	/**
	 * Returns null for a name that is not registered.
	 */
	private final AdProvider findAdProvider(String adType) {
		return (AdProvider) this.adRegistry.get(adType);
	}

	/**
	 * Does nothing when no provider matches the ad type.
	 */
	public final void requestAd(View view, AdListener listener) {
		String adType = AppContainer.getInstance().getConfig().getConfig().getAdType();
		AdProvider provider = this.findAdProvider(adType);
		if (provider != null)
			provider.loadAd(view, listener);
	}

	public final View createAdView(Activity activity) {
		String adType = AppContainer.getInstance().getConfig().getConfig().getAdType();
		AdProvider provider = this.findAdProvider(adType);
		if (provider != null) {
			return provider.createView(activity);
		} else {
			return new View(activity);
		}
	}
	
	public final boolean isAdsEnabled() {
		return adsEnabled;
	}
}
