/*
 * Image view that notifies one registered listener after every layout pass, once the base class
 * has done its layout. When a listener is set and the layout has changed, it also records the new
 * left, top, right and bottom edges in a reused Rect.
 */
package com.cyvotia.app340912.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
    
    public interface OnLayoutListener {
        
        void onLayoutDone();
        
    }
    
    private final Rect bounds = new Rect();
    
    private OnLayoutListener layoutListener;
    
    public CustomImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }
    
    public CustomImageView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With no listener set, bounds is not updated even when the layout changes.
        if (layoutListener != null) {
            if (changed) {
                bounds.left = left;
                bounds.top = top;
                bounds.right = right;
                bounds.bottom = bottom;
            }
            layoutListener.onLayoutDone();
        }
    }
    
    public final void setOnLayoutListener(OnLayoutListener listener) {
        this.layoutListener = listener;
    }
    
}
