/*
 * AdListener that, once an ad is ready, places the activity's ad view into the given layout and
 * shows that layout.
 */
package com.cyvotia.app340912.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app340912.ads.AdListener;

final class LayoutAdListener implements AdListener {
	
	private LinearLayout layout;
	private PhoneGapTabActivity activity;
	
	LayoutAdListener(PhoneGapTabActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}
	
	@Override
	public final void onLoaded() {
		// adView is read when the ad loads, so it must already be set; a second call would add a
		// view that already has a parent.
		layout.addView(this.activity.adView);
		layout.setVisibility(View.VISIBLE);
	}

}
