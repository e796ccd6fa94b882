/*
 * Recomputes the bounds rectangle through MainActivity.updateHitRect after the sliding drawer
 * closes, so the rectangle follows the image view to its new position.
 */
package com.cyvotia.app340912.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app340912.ui.CustomImageView;

final class MainDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener
{
  private MainActivity activity;
  private CustomImageView imageView;
  private Rect bounds;

  MainDrawerCloseListener(MainActivity activity, CustomImageView imageView, Rect bounds)
  {
    this.activity = activity;
    this.imageView = imageView;
    this.bounds = bounds;
  }

  @Override
  public void onDrawerClosed()
  {
    // A static helper; the same call is made when the drawer opens and when the image view
    // finishes layout.
    MainActivity.updateHitRect(imageView, bounds);
  }
}
