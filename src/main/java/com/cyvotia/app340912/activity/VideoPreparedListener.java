/*
 * Once the media player is prepared, creates and starts the activity's progress thread, a
 * VideoBufferListener that holds this listener and the video view. The seek bar, dialog and
 * activity are package fields so that thread and its runnables can reach them.
 */
package com.cyvotia.app340912.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
  final SeekBar seekBar;
  final ProgressDialog dialog;
  final VideoViewActivityNew activity;

  VideoPreparedListener(VideoViewActivityNew activity, SeekBar seekBar, ProgressDialog dialog)
  {
    this.activity = activity;
    this.seekBar = seekBar;
    this.dialog = dialog;
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer)
  {
    //create progress updating thread
    activity.progressThread = new VideoBufferListener(this, activity.videoView);
    activity.progressThread.start();
  }
}
