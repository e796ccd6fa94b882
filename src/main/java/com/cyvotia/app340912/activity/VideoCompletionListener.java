/*
 * When playback finishes, rewinds the video to the start and switches the button to the play icon,
 * so the next press starts playback from the beginning.
 */
package com.cyvotia.app340912.activity;

import android.media.MediaPlayer;

import com.cyvotia.app340912.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
  private VideoViewActivityNew activity;

  VideoCompletionListener(VideoViewActivityNew activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer)
  {
    activity.videoView.seekTo(0);
    activity.playButton.setImageResource(R.drawable.play_icon);
  }
}
