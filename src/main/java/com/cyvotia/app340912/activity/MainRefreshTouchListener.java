/*
 * Treats a touch-down whose screen coordinates fall inside the bounds rectangle as a refresh
 * request and consumes that event. Every other touch is passed on.
 */
package com.cyvotia.app340912.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app340912.module.Logger;

final class MainRefreshTouchListener implements View.OnTouchListener
{
  private MainActivity activity;
  private Rect bounds;

  MainRefreshTouchListener(MainActivity activity, Rect bounds)
  {
    this.activity = activity;
    this.bounds = bounds;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent)
  {
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (Logger.getLogger().isDebugEnabled())
      {
        Logger.getLogger().debug("Slider touch at [" + (int) motionEvent.getRawX() + "," + (int) motionEvent.getRawY() + "]");
      }
      // Raw coordinates are absolute screen coordinates, so the bounds must be in screen
      // coordinates too. For example, a press at (40,900) refreshes only if the bounds contain
      // that point.
      if (bounds.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY()))
      {
        if (Logger.getLogger().isDebugEnabled())
        {
          Logger.getLogger().debug("Refresh touched");
        }
        activity.refresh();

        return true;
      }
    }
    // Returning false lets the view handle moves, releases and presses outside the bounds
    // normally.
    return false;
  }
}
