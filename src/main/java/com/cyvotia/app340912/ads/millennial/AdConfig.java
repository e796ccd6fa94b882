/*
 * Mutable holder for the values MillennialAdProvider hands to the MMAdView constructor.
 */
package com.cyvotia.app340912.ads.millennial;

import java.util.Hashtable;

public final class AdConfig {

	private String adId;
	private String adType;
	/**
	 * Nothing in this class changes it, so getRefreshInterval always returns -1.
	 */
	private int refreshInterval = -1;
	/**
	 * Starts false; enable is the only way to flip it, and it cannot be turned back off.
	 */
	private boolean enabled = false;
	private Hashtable params;
	
	public final String getAdId() {
		return adId;
	}

	public final void setAdId(String adId) {
		this.adId = adId;
	}

	public final String getAdType() {
		return adType;
	}

	public final void setAdType(String adType) {
		this.adType = adType;
	}

	public final int getRefreshInterval() {
		return refreshInterval;
	}

	public final Hashtable getParams() {
		return params;
	}

	public final void setParams(Hashtable params) {
		this.params = params;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void enable() {
		enabled = true;
	}
	
}
