/*
 * Handles a tap on a section row. It closes the sliding drawer if the activity has one, asks for
 * an ad when an ad view was given, then opens the tapped module through the app's navigation.
 * Subclasses can change what a tap opens by overriding onSectionSelected.
 */
package com.cyvotia.app340912.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.config.ModuleInfo;
import com.cyvotia.app340912.module.ResourceResolver;

import java.util.ArrayList;
import java.util.List;

public class SectionClickListener implements AdapterView.OnItemClickListener 
{
	protected Activity activity;
	private List sections;
    private View adView;
	
	public SectionClickListener(Activity activity, View adView) 
	{
		this.activity = activity;
		sections = new ArrayList(AppContainer.getInstance().getConfig().getConfig().getModules().values());
        this.adView = adView; 
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.slider);
		if(slider != null) slider.close();
        
		// An ad is shown only when an ad view was supplied.
		if(adView != null)
			AppContainer.getInstance().getAds().requestAd(adView, null);
		
		onSectionSelected((ModuleInfo) sections.get(position), position);
	}
	
	protected void onSectionSelected(ModuleInfo section, int position) {
		int viewId = ResourceResolver.viewIdFor(section.getType());
		// The activity must be a BaseActivity, or the cast throws ClassCastException; the view id
		// is looked up from the section's type.
		AppContainer.getInstance().getNavigation().open((BaseActivity) activity, section.getUrl(), section.getName(), viewId);
	}
}
