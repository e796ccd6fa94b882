/*
 * The video screen's audio playback listener. It reacts only to the connected event, by stopping
 * the activity's audio player if that player is playing; every other playback event is ignored.
 */
package com.cyvotia.app340912.activity;

import com.cyvotia.app340912.media.audio.AudioPlaybackListener;

final class VideoAudioListener implements AudioPlaybackListener
{
  private VideoViewActivityNew activity;

  VideoAudioListener(VideoViewActivityNew activity)
  {
    this.activity = activity;
  }

  @Override
  public void onProgress(float progress)
  {
    //do nothing
  }

  @Override
  public void onStarted()
  {
    //do nothing
  }

  @Override
  public void onResumed()
  {
    //do nothing
  }

  @Override
  public void onPaused()
  {
    //do nothing
  }

  @Override
  public void onError(String errorText)
  {
    //do nothing
  }

  @Override
  public void onPrepared()
  {
    //do nothing
  }

  @Override
  public void onConnected()
  {
    // Checked first so that stop is called only on a player that is actually playing.
    if (activity.audioPlayer.isPlaying())
    {
      activity.audioPlayer.stop();
    }
  }

  @Override
  public void onCompleted()
  {
    // do nothing
  }

  @Override
  public void onBuffering(float progress)
  {
    //do nothing
  }
}
