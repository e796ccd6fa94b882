/*
 * Toggles video playback and keeps the button icon in step: pausing shows the play icon, and
 * starting shows the pause icon.
 */
package com.cyvotia.app340912.activity;

import android.view.View;

import com.cyvotia.app340912.R;

final class VideoPlayPauseListener implements View.OnClickListener
{
  private VideoViewActivityNew activity;

  VideoPlayPauseListener(VideoViewActivityNew activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // Taps while the controls are hidden, or before playback has started, do nothing.
    if (activity.controlsVisible && activity.playbackStarted)
    {
      if (activity.videoView.isPlaying())
      {
        activity.videoView.pause();
        activity.playButton.setImageResource(R.drawable.play_icon);
      }
      else
      {
        activity.videoView.start();
        activity.playButton.setImageResource(R.drawable.pause_icon);
      }
    }
  }
}
