/*
 * When the timer fires, runs HideControlsRunnable on the UI thread, because a TimerTask runs on
 * the timer's background thread and cannot touch views directly.
 */
package com.cyvotia.app340912.activity;

import java.util.TimerTask;

final class VideoProgressTimerTask extends TimerTask
{
  final VideoViewActivityNew activity;

  VideoProgressTimerTask(VideoViewActivityNew activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    activity.runOnUiThread(new HideControlsRunnable(this));
  }
}
