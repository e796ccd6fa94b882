package com.cyvotia.app340912.activity;

import android.view.View;

final class VideoBackClickListener implements View.OnClickListener
{
  private VideoViewActivityNew activity;

  VideoBackClickListener(VideoViewActivityNew activity)
  {
    this.activity = activity;
  }

  /**
   * Backs out of the activity
   *
   * @param view View that was clicked on
   */
  @Override
  public void onClick(View view)
  {
    // Ignored while the controls are hidden, so a tap there doesn't exit.
    if (activity.controlsVisible)
    {
      activity.onBackPressed();
    }
  }
}
