/*
 * On success, opens the intent given at construction and closes the feed launch activity with no
 * transition animation. Result and progress events are ignored, and errors are only logged.
 */
package com.cyvotia.app340912.activity;

import android.content.Intent;

import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;

final class FeedLaunchCallback implements ResultCallback
{
  private FeedLaunchActivity activity;
  private Intent intent;

  FeedLaunchCallback(FeedLaunchActivity activity, Intent intent)
  {
    this.activity = activity;
    this.intent = intent;
  }

  @Override
  public void onResult(String message)
  {

  }

  @Override
  public void onProgress(Object source, Integer id)
  {
    //do nothing
  }

  @Override
  public void onSuccess(Object source, Integer id)
  {
    activity.startActivity(intent);
    activity.finish();
    // Runs after finish so that no exit animation is shown. Passing 0 for both the enter and exit
    // animation means none is played.
    activity.overridePendingTransition(0,0);
  }

  @Override
  public void onError(Exception e, Integer id)
  {
    ErrorLogger.logError(e);
  }
}
