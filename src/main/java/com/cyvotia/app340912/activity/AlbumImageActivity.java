/*
 * A full-screen activity that shows one album image with its caption. onCreate reads the "url" and
 * "caption" extras and builds an ImageLoadCallback bound to the flipper, image and caption views.
 * It then asks the image cache to load the url, reporting back through an ActivityCallback tied to
 * this activity. Only messages with what 10002 are handed to the presenter. onDestroy releases the
 * bitmap through a static call.
 */
package com.cyvotia.app340912.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.callback.ActivityCallback;
import com.cyvotia.app340912.imageload.ImageLoadCallback;
import com.cyvotia.app340912.module.Logger;

public class AlbumImageActivity  extends BaseActivity{

	private ImageLoadCallback albumPresenter;
	private ActivityCallback albumCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			   
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		setContentView(R.layout.album_image_view);
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
		ImageView imageView = (ImageView) findViewById(R.id.album_image);
		TextView textView = (TextView) findViewById(R.id.album_caption);
		flipper.setDisplayedChild(0);

		// The launching intent must carry extras, otherwise getExtras returns null and this line
		// throws; missing keys just give null strings.
		String url = getIntent().getExtras().getString("url");
		String caption = getIntent().getExtras().getString("caption");

		// A new activity instance has no presenter yet, so this only recycles when onCreate runs
		// again on the same object.
		if (albumPresenter !=null) {
			Logger.getLogger().debug("Disposing image");
			ImageLoadCallback.recycleBitmap();
		}
		
		albumPresenter = new ImageLoadCallback(
				flipper, imageView, textView, url, caption);
		albumCallback = new ActivityCallback(this);
		
		// The load result is expected back through albumCallback as a message to this activity's
		// handler, which handleMessage receives.
		AppContainer.getInstance().getImages().getImageCache().load(url, albumCallback);

	}
	

	@Override
	protected final void handleMessage(Message msg) {
		// image loaded for the album page
		if (msg.what == 10002){
				// Any other message code is ignored by this activity.
				albumPresenter.handleMessage(this, msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (albumPresenter !=null) {
			Logger.getLogger().debug("Disposing image");
			// recycleBitmap is static, so it acts on state shared by the ImageLoadCallback class
			// rather than on this presenter alone.
			ImageLoadCallback.recycleBitmap();
		}
		super.onDestroy();
	}
}
