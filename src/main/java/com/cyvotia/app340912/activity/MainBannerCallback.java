/*
 * Once the banner ad loads, puts the activity's ad view into the given layout and shows it. It
 * then raises the bottom margin of the main content flipper by 50 dp, so the content ends above
 * the banner.
 */
package com.cyvotia.app340912.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.ads.AdListener;
import com.cyvotia.app340912.util.DensityUtils;

/**
 * Adds the loaded banner and moves the content up to make room for it
 */
final class MainBannerCallback implements AdListener
{
  private MainActivity activity;
  private LinearLayout layout;

  MainBannerCallback(MainActivity activity, LinearLayout layout)
  {
    this.activity = activity;
    this.layout = layout;
  }

  @Override
  public void onLoaded()
  {
    layout.addView(activity.adView);
    layout.setVisibility(View.VISIBLE);
    ViewGroup flipper = (ViewGroup) activity.findViewById(R.id.main_content_flipper);
    FrameLayout.LayoutParams flipperLP = (FrameLayout.LayoutParams) flipper.getLayoutParams();
    // Adds to the current margin rather than replacing it, so each further onLoaded call adds
    // another 50 dp.
    flipperLP.bottomMargin = flipperLP.bottomMargin + DensityUtils.dpToPixels(50);
    // The params must be set back on the flipper for the changed margin to be laid out.
    flipper.setLayoutParams(flipperLP);
  }
}
