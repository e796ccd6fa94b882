/*
 * Handles a media player error by dismissing the progress dialog and showing the video error
 * message. The error code and extra value are not inspected.
 */
package com.cyvotia.app340912.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.util.DialogUtils;

final class VideoErrorListener implements MediaPlayer.OnErrorListener
{
  private VideoViewActivityNew activity;
  private ProgressDialog dialog;

  VideoErrorListener(VideoViewActivityNew activity, ProgressDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int errorCode, int extra)
  {
    dialog.dismiss();
    //display alert with error message
    DialogUtils.showErrorDialog(activity, activity.getText(R.string.video_error_message));
    // Returning true marks the error as handled, so MediaPlayer does not also call the completion
    // listener.
    return true;
  }
}
