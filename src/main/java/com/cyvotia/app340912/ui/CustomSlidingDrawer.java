/*
 * Sliding drawer that keeps the standard touch interception but handles every touch it receives
 * itself, doing nothing except logging it.
 */
package com.cyvotia.app340912.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app340912.module.Logger;

public class CustomSlidingDrawer extends SlidingDrawer {

    public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        
        return super.onInterceptTouchEvent(ev);
        
    }

    public boolean onTouchEvent(MotionEvent ev) {
        
        Logger.getLogger().info("CustomSlidingDrawer touched");
        // Returning true without calling super consumes the event, so SlidingDrawer's own touch
        // handling does not run for it.
        return true;
        
    }

}
