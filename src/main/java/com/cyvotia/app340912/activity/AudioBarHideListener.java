package com.cyvotia.app340912.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the audio bar once its slide-up animation has ended.
 */
final class AudioBarHideListener implements Animation.AnimationListener
{
  private WebViewActivity activity;
  private View view;

  AudioBarHideListener(WebViewActivity activity, View view)
  {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    view.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }
}
