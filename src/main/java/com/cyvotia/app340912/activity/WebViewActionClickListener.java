/*
 * Pauses the web view screen's audio player on click, but only while the audio bar is visible;
 * other clicks do nothing.
 */
package com.cyvotia.app340912.activity;

import android.view.View;

final class WebViewActionClickListener implements View.OnClickListener
{
  private WebViewActivity activity;

  WebViewActionClickListener(WebViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (activity.audioBarVisible)
    {
      activity.audioPlayer.pause();
    }
  }
}
