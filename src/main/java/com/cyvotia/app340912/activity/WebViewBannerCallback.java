/*
 * Once the banner ad loads, adds the activity's ad view to the given layout and makes the layout
 * visible. Unlike the main screen's banner callback, it does not adjust any content margin.
 */
package com.cyvotia.app340912.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app340912.ads.AdListener;

/**
 * Banner callback for webview
 */
final class WebViewBannerCallback implements AdListener
{
  private WebViewActivity activity;
  private LinearLayout layout;

  WebViewBannerCallback(WebViewActivity activity, LinearLayout layout)
  {
    this.activity = activity;
    this.layout = layout;
  }

  @Override
  public void onLoaded()
  {
    layout.addView(activity.adView);
    layout.setVisibility(View.VISIBLE);
  }
}
