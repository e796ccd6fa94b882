/*
 * Load status that also carries the decoded bitmap, which is left null unless decoding succeeded.
 */
package com.cyvotia.app340912.image.result;

import android.graphics.Bitmap;

import com.cyvotia.app340912.model.BaseStatus;

public final class ImageResult extends BaseStatus {
	private Bitmap bitmap;

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
