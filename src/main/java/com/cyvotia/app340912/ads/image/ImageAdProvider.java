/*
 * Ad provider that shows a bundled banner image and needs nothing fetched, so loadAd reports
 * success at once and tolerates a null listener.
 */
package com.cyvotia.app340912.ads.image;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.ads.AdListener;
import com.cyvotia.app340912.ads.AdProvider;

public final class ImageAdProvider implements AdProvider {
	
	@Override
	public final View createView(Activity activity) {
		
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.banner);
		return imageView;
		
	}
	
	@Override
	public final void loadAd(View view, AdListener adListener) {
		
		if (adListener != null) {
			adListener.onLoaded();	
		}
		
	}
		
}
