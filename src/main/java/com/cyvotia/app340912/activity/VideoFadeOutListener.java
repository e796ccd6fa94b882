/*
 * Animation listener whose only effect comes at the end of the animation, when the view given to
 * the constructor is hidden.
 */
package com.cyvotia.app340912.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a view (a video control, or the audio bar through AudioBarHideListener) once its
 * animation has ended.
 */
class VideoFadeOutListener implements Animation.AnimationListener
{
  private BaseActivity activity;
  private View view;

  VideoFadeOutListener(BaseActivity activity, View view)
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
    // GONE rather than INVISIBLE, so the view also stops taking layout space once hidden.
    view.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }
}
