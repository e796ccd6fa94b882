/*
 * Shows the no-connection state. The slider and error labels both get a fixed text, the progress
 * view is hidden and refresh is shown. The type resolver then switches to the error view with the
 * parent view id and section from the message.
 */
package com.cyvotia.app340912.feed.message;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.handler.MessageCallback;

public final class NoInternetHandler implements MessageCallback {

	@Override
	public final void handleMessage(BaseActivity activity, Message msg) {
		TextView sliderText = (TextView) activity.findViewById(R.id.slider_text);
		TextView errorText = (TextView) activity.findViewById(R.id.error_text);
		// Read from the same bundle keys as ErrorHandler; a missing view key reads as 0 and a
		// missing section as null.
		int parentId = msg.getData().getInt("view");
		String oldSelection = msg.getData().getString("section");
		errorText.setText("No Internet Connection");
		sliderText.setText("No Internet Connection");
        //getting objects to update
        View refresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);



		AppContainer.getInstance().getTypeResolver().showViewWith(R.id.errorview, parentId, oldSelection);
	}

}
