/*
 * Starts audio playback on click while the audio bar is visible; otherwise the click does nothing.
 */
package com.cyvotia.app340912.activity;

import android.view.View;

final class WebViewRefreshClickListener implements View.OnClickListener
{
  private WebViewActivity activity;

  WebViewRefreshClickListener(WebViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (activity.audioBarVisible)
    {
      activity.audioPlayer.play();
    }
  }
}
