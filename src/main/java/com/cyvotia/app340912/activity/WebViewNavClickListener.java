/*
 * Hides the audio bar on click if the bar is visible; clicks while it is hidden are ignored.
 */
package com.cyvotia.app340912.activity;

import android.view.View;

final class WebViewNavClickListener implements View.OnClickListener
{
  private WebViewActivity activity;

  WebViewNavClickListener(WebViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (activity.audioBarVisible)
    {
      activity.hideAudioBar();
    }
  }
}
