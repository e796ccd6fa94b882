/*
 * Section click handler that passes the result code back to the caller and closes the hosting
 * activity instantly; the selected module is not used.
 */
package com.cyvotia.app340912.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app340912.config.ModuleInfo;
import com.cyvotia.app340912.section.SectionClickListener;

public final class TabResultActivity extends SectionClickListener{

	public TabResultActivity(Activity activity, View adView) {
		super(activity, adView);
	}
	
	@Override
	protected final void onSectionSelected(ModuleInfo module, int resultCode) {
		// setResult is called before finish, so the caller receives this code.
		this.activity.setResult(resultCode);
		this.activity.finish();
		this.activity.overridePendingTransition(0,0);
	}

}
