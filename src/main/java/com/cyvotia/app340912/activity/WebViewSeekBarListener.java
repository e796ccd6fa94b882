package com.cyvotia.app340912.activity;

import android.widget.SeekBar;

import com.cyvotia.app340912.module.Logger;

final class WebViewSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  private WebViewActivity activity;

  WebViewSeekBarListener(WebViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
    if (activity.audioBarVisible)
    {
      // seeking is the "user is seeking" flag; WebViewAudioListener skips progress updates
      // while it is true.
      activity.seeking = true;
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    if (activity.audioBarVisible)
    {
      Logger.getLogger().info("Seek bar is at " + seekBar.getProgress());
      float ratio = (float) seekBar.getProgress() / seekBar.getMax();

      //user is allowed to seek forward in the streaming media only up to the point that it has buffered
      if ((int) (ratio * 100f) > activity.audioPlayer.getBufferPercent())
      {
        // Example: thumb at 80% with 45% buffered seeks to 45% of the duration.
        ratio = activity.audioPlayer.getBufferPercent() / 100f;
      }

      int time = (int) (ratio * activity.audioPlayer.getDuration());
      Logger.getLogger().info("MediaPlayer seeking to " + time);
      activity.audioPlayer.seek(time);
      // Cleared after seekTo so progress updates resume.
      activity.seeking = false;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {

  }
}
