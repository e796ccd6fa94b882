package com.cyvotia.app340912.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a video control once its fade-out animation has ended.
 */
final class VideoFadeOutListener implements Animation.AnimationListener
{
  private VideoViewActivityNew activity;
  private View view;

  VideoFadeOutListener(VideoViewActivityNew activity, View view)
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
