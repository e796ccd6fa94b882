/*
 * Ad provider backed by the MMAdView SDK view. createView reads the ad type, ad height and ad tag
 * from the app container's settings, packs them into an AdConfig and builds the SDK view from it.
 * loadAd then asks that view for an ad.
 */
package com.cyvotia.app340912.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.ads.AdListener;
import com.cyvotia.app340912.ads.AdProvider;
import com.cyvotia.app340912.config.AppSettings;
import com.cyvotia.app340912.util.DensityUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public final class MillennialAdProvider implements AdProvider {
	
	@Override
	public final View createView(Activity activity) {

		AdConfig adConfig = new AdConfig();
		
		AppSettings appSettings = AppContainer.getInstance().getConfig().getConfigManager();
		// An unset type falls back to MMBannerAdTop.
		String adType = appSettings.getPropertyOrDefault("ads.millennial.type", "MMBannerAdTop");
		// The height is taken in dp, 53 by default, and converted to pixels below; the width uses
		// the screen's full pixel width.
		int adHeight = appSettings.getIntProperty("ads.raw.height", 53);
		
		adConfig.setAdId(AppContainer.getInstance().getConfig().getConfig().getAdTag());
		adConfig.setAdType(adType);
		adConfig.enable();
		
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("width", String.valueOf(AppContainer.getInstance().getEntries().getMetrics().widthPixels));
		params.put("height", String.valueOf(DensityUtils.dpToPixels(adHeight)));
		adConfig.setParams(params);
		
		return new MMAdView(activity, adConfig.getAdId(), adConfig.getAdType(), adConfig.getRefreshInterval(), adConfig.isEnabled(), adConfig.getParams());
		
	}
	
	@Override
	public final void loadAd(View view, AdListener adListener) {
		
		// The cast means loadAd only accepts a view built by createView.
		MMAdView adView = (MMAdView) view;
		adView.callForAd();
		
		// WARNING: this will always be called immediately, regardless of ad success
		if (adListener != null) {
			adListener.onLoaded();	
		}
	}
		
}
