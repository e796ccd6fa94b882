/*
 * Recomputes the bounds rectangle through MainActivity.updateHitRect after the sliding drawer
 * opens, so the rectangle follows the image view to its new position.
 */
package com.cyvotia.app340912.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app340912.ui.CustomImageView;

final class MainDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener
{
  private MainActivity activity;
  private CustomImageView imageView;
  private Rect bounds;

  MainDrawerOpenListener(MainActivity activity, CustomImageView imageView, Rect bounds)
  {
    this.activity = activity;
    this.imageView = imageView;
    this.bounds = bounds;
  }

  @Override
  public void onDrawerOpened()
  {
    // A static helper; the same call is made when the drawer closes and when the image view
    // finishes layout.
    MainActivity.updateHitRect(imageView, bounds);
  }
}
