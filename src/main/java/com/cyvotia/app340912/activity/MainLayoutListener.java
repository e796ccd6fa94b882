/*
 * Recomputes the bounds rectangle through MainActivity.updateHitRect each time the custom image
 * view reports that its layout is done, so the rectangle matches the view's laid-out position.
 */
package com.cyvotia.app340912.activity;

import android.graphics.Rect;

import com.cyvotia.app340912.ui.CustomImageView;

final class MainLayoutListener implements CustomImageView.OnLayoutListener
{
  private MainActivity activity;
  private CustomImageView imageView;
  private Rect bounds;

  MainLayoutListener(MainActivity activity, CustomImageView imageView, Rect bounds)
  {
    this.activity = activity;
    this.imageView = imageView;
    this.bounds = bounds;
  }

  @Override
  public void onLayoutDone()
  {
    MainActivity.updateHitRect(imageView, bounds);
  }
}
