/*
 * Shows a failed load. The error label gets the localized message for the result code in the
 * message, and the slider label gets a fixed text. The progress view is hidden and refresh is
 * shown, then the type resolver switches to the error view.
 */
package com.cyvotia.app340912.feed.message;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.cache.ResultMessages;
import com.cyvotia.app340912.handler.MessageCallback;

public final class ErrorHandler implements MessageCallback {

	@Override
	public final void handleMessage(BaseActivity activity, Message msg) {
		TextView sliderText = (TextView) activity.findViewById(R.id.slider_text);
		TextView errorText = (TextView) activity.findViewById(R.id.error_text);
		// Bundle.getInt gives 0 when a key is absent, so a missing result or view reads as 0.
		int result = msg.getData().getInt("result");
		int parentId = msg.getData().getInt("view");
		String oldSelection = msg.getData().getString("section");
		errorText.setText(ResultMessages.getLocalizedMessage(activity,
				result));
		sliderText.setText("Aw Snap!");
        //getting objects to update
        View refresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        
        AppContainer.getInstance().getTypeResolver().showViewWith(R.id.errorview, parentId, oldSelection);
	}
	
}
