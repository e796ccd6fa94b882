/*
 * Tab-hosting screen with one tab, which runs PhoneGapActivityGroup with this activity's extras.
 * It shows the "section" extra as a title and, when ads are enabled, requests an ad that
 * LayoutAdListener places into the ad_marker layout. It then wires the section list to a
 * TabResultActivity that reports the chosen section's result code back. onDestroy detaches and,
 * for a WebView, destroys the ad view.
 */
package com.cyvotia.app340912.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.section.SectionListSetup;

public class PhoneGapTabActivity extends TabActivity {
	
    /**
     * Null when ads are disabled; TabResultActivity receives it either way.
     */
    View adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.phonegap_view);
		this.getWindow().setWindowAnimations(0);
        // getExtras must not be null here, or this line throws.
        String title = getIntent().getExtras().getString("section");
        if(title != null) {
            TextView labelText = (TextView)findViewById(R.id.slider_text);
            labelText.setText(title);        
        }
		
		TabHost tabHost = getTabHost();
		TabSpec tabSpec;
		Intent intent;

		intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
		intent.putExtras(getIntent().getExtras());
		tabSpec = tabHost
				.newTabSpec("PhoneGapActivityGroup")
				.setIndicator(
						"PhoneGapActivityGroup",
						getResources().getDrawable(R.drawable.icon))
				.setContent(intent);
		tabHost.addTab(tabSpec);

		tabHost.setCurrentTab(0);
        
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_marker);
		
		// adView is assigned before requestAd, because a provider may call onLoaded synchronously
		// and LayoutAdListener reads this field.
		if (AppContainer.getInstance().getAds().isAdsEnabled()) {
			this.adView = AppContainer.getInstance().getAds().createAdView(this);
	        AppContainer.getInstance().getAds().requestAd(adView, new LayoutAdListener(this, adLayout));
		}
        
		SectionListSetup.setupSectionList(this, new TabResultActivity(this, adView));
		
	}
	
	@Override
	protected void onDestroy() {
		
		if (this.adView != null) {
			// the ad view is only attached once the ad has loaded
			if (this.adView.getParent() != null) {
				((ViewGroup)this.adView.getParent()).removeView(this.adView);
			}
			// Only a WebView needs destroy to release its resources; other ad views are just
			// dropped.
			if (this.adView instanceof WebView) ((WebView)this.adView).destroy();
			this.adView = null;
		}
				
		super.onDestroy();
	}

    @Override
    public void onBackPressed() {
		this.finish();
		// A zero transition makes closing instant, matching the disabled window animations.
		this.overridePendingTransition(0,0);
    }
}
