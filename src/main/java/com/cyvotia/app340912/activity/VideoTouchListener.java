/*
 * On each touch-down over the video, shows the controls and schedules them to hide again. It never
 * consumes the event, so child views still receive their touches.
 */
package com.cyvotia.app340912.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener
{
  private VideoViewActivityNew activity;

  VideoTouchListener(VideoViewActivityNew activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent)
  {
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
    {
      activity.showControls();

      activity.scheduleHide();
    }
    return false;  //allow child elements to also take touch events
  }
}
