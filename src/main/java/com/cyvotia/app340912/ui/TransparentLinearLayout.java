/*
 * Linear layout whose background is drawn at an alpha read from XML attributes, defaulting to 255,
 * which is fully opaque.
 */
package com.cyvotia.app340912.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app340912.StyleAttrs;

public class TransparentLinearLayout extends LinearLayout {

	private int alpha = 255;
	
	public TransparentLinearLayout(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		TypedArray a = context.obtainStyledAttributes(attributeSet, StyleAttrs.attrs);
		// Index 0 is the first entry of StyleAttrs.attrs, and 255 applies when that attribute is
		// absent.
		alpha = a.getInteger(0, 255);	
		
		a.recycle();
	}
	
	protected void dispatchDraw (Canvas canvas){
        if (this.getBackground() != null) {
            // Set on each dispatchDraw call, so a background assigned later also gets this alpha.
            this.getBackground().setAlpha(alpha);
        }
        super.dispatchDraw(canvas);
    }
	
}
