/*
 * Two-step ad contract: createView builds a view, then loadAd fills that view.
 */
package com.cyvotia.app340912.ads;

import android.app.Activity;
import android.view.View;

public interface AdProvider {
	View createView(Activity activity);
	void loadAd(View view, AdListener adListener);
}
