/*
 * Image-load callback that acts only on progress and errors. Progress posts empty message 10004 to
 * the handler of the context when that context is a BaseActivity, errors are logged, and success
 * and text results are ignored.
 */
package com.cyvotia.app340912.image.callback;

import android.content.Context;

import com.cyvotia.app340912.activity.BaseActivity;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;

public final class ImageCallback implements ResultCallback {
	private Context context;

	public ImageCallback(Context context) {
		this.context = context;
	}

	@Override
	public final void onSuccess(Object object, Integer code) {
	}

	@Override
	public final void onProgress(Object object, Integer code) {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).getHandler().sendEmptyMessage(10004);
		}
	}

	@Override
	public final void onResult(String text) {
	}

	@Override
	public final void onError(Exception e, Integer code) {
		ErrorLogger.logError(e);
	}
}
