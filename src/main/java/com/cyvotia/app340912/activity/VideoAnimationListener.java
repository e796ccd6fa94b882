/*
 * Makes the given view visible as soon as the animation starts, so a hidden view appears while it
 * animates in. End and repeat events are ignored.
 */
package com.cyvotia.app340912.activity;

import android.view.View;
import android.view.animation.Animation;

final class VideoAnimationListener implements Animation.AnimationListener
{
  private VideoViewActivityNew activity;
  private View view;

  VideoAnimationListener(VideoViewActivityNew activity, View view)
  {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
    view.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }
}
