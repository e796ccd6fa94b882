/*
 * Bitmap drawable that keeps its own reference to the bitmap and skips drawing once that bitmap is
 * null or recycled, so a recycled bitmap is never drawn.
 */
package com.cyvotia.app340912.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {
    
    private Bitmap bitmap;

    public SafeBitmapDrawable(Resources r, Bitmap bitmap) {
        super(r, bitmap);
        this.bitmap = bitmap;
    }
    
    @Override
    public void draw(Canvas c) {
        if (bitmap != null && !bitmap.isRecycled()) {
            super.draw(c);
        }
    }
    
    public final boolean isBitmapRecycled() {
        // Also returns true when the bitmap is null.
        return bitmap == null || bitmap.isRecycled();
    }
    
}
