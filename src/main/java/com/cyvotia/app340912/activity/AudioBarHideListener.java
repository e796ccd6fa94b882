/*
 * A subclass with no behaviour of its own: the WebViewActivity it takes is passed up as the
 * BaseActivity of VideoFadeOutListener.
 */
package com.cyvotia.app340912.activity;

import android.view.View;

/**
 * Hides the audio bar once its slide-up animation has ended, as VideoFadeOutListener hides a
 * video control.
 */
final class AudioBarHideListener extends VideoFadeOutListener
{
  AudioBarHideListener(WebViewActivity activity, View view)
  {
    super(activity, view);
  }
}
