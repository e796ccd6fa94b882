/*
 * Passes audio player events on to the web view screen's UI. Most events post a runnable, built
 * with this listener, to the UI thread through runOnUiThread. Progress and buffering updates
 * instead send a message to the activity's handler, with what set to 10001 or 10002 and the scaled
 * value under the key progress. Errors are also logged as exceptions. The bar and icon fields are
 * package-visible so those runnables can reach them.
 */
package com.cyvotia.app340912.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.media.audio.AudioPlaybackListener;

final class WebViewAudioListener implements AudioPlaybackListener
{
  final WebViewActivity activity;
  final ProgressBar progressBar;
  final ImageView playIcon;
  final ImageView pauseIcon;

  WebViewAudioListener(WebViewActivity activity, ProgressBar progressBar, ImageView playIcon, ImageView pauseIcon)
  {
    this.activity = activity;
    this.progressBar = progressBar;
    this.playIcon = playIcon;
    this.pauseIcon = pauseIcon;
  }

  @Override
  public void onStarted()
  {
    activity.runOnUiThread(new ShowAudioControlsRunnable(this));
  }

  @Override
  public void onResumed()
  {
    activity.runOnUiThread(new ShowAudioSpinnerRunnable(this));
  }

  @Override
  public void onPaused()
  {
    activity.runOnUiThread(new ShowAudioPlayingRunnable(this));
  }

  @Override
  public void onError(String errorText)
  {
    ErrorLogger.logError(new Exception(errorText));
    activity.runOnUiThread(new ShowAudioErrorRunnable(this));
  }

  @Override
  public void onPrepared()
  {
    activity.runOnUiThread(new ShowAudioBarRunnable(this));
  }

  @Override
  public void onConnected()
  {
    activity.runOnUiThread(new RevealAudioBarRunnable(this));
  }

  @Override
  public void onProgress(float progress)
  {
    //only update if not user seeking
    if (!activity.seeking)
    {
      // Treats progress as a fraction of the seek bar's maximum and rounds up. For example, a
      // maximum of 1000 and a progress of 0.2503 give 251.
      int value = (int) Math.ceil(activity.audioSeekBar.getMax() * progress);
      // Message.obtain takes a message from the shared pool instead of allocating a new one.
      Message message = Message.obtain();
      message.what = 10001;
      message.getData().putInt("progress", value);
      activity.getHandler().sendMessage(message);
    }
  }

  @Override
  public void onCompleted()
  {
    activity.runOnUiThread(new ShowVideoSurfaceRunnable(this));
  }

  @Override
  public void onBuffering(float progress)
  {
    // Unlike onProgress, buffering updates are sent even while the user is seeking.
    int value = (int) Math.ceil(activity.audioSeekBar.getMax() * progress);
    Message message = Message.obtain();
    message.what = 10002;
    message.getData().putInt("progress", value);
    activity.getHandler().sendMessage(message);
  }
}
