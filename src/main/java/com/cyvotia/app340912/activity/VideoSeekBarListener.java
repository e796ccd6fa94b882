package com.cyvotia.app340912.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  private VideoViewActivityNew activity;

  VideoSeekBarListener(VideoViewActivityNew activity)
  {
    this.activity = activity;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
    // Dragging keeps the controls up; the progress thread is paused only if the video is playing.
    activity.cancelHide();

    if (activity.controlsVisible)
    {
      if (activity.videoView.isPlaying())
      {
        activity.progressThread.pause();
      }
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    if (activity.controlsVisible)
    {
      // Progress 30 of max 100 on a 200000 ms video gives ratio 0.3 and seekTo(60000).
      float ratio = (float) seekBar.getProgress()/seekBar.getMax();

      //user is allowed to seek forward in the video
      int time = (int) (activity.videoView.getDuration()*ratio);

      activity.videoView.seekTo(time);
      if (activity.videoView.isPlaying())
      {
        activity.progressThread.unpause();
      }

      // A drag while the controls are hidden does nothing at all.
      activity.scheduleHide();
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {

  }
}
