package com.cyvotia.app340912.activity;

import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;

/**
 * Final callback handler for splash screens
 */
final class SplashCallback implements ResultCallback
{
  private SplashActivity activity;
  /**
   * Set, under this callback's lock, by onSuccess or by SplashWaitThread once its wait has timed
   * out, whichever moves to the main activity first, so the other then sends nothing.
   */
  boolean finished;

  SplashCallback(SplashActivity activity)
  {
    this.activity = activity;
    finished = false;
  }

  @Override
  public void onResult(String message)
  {
  }

  @Override
  public void onProgress(Object source, Integer id)
  {
  }

  @Override
  public synchronized void onSuccess(Object source, Integer id)
  {
    if(!finished)
    {
      finished = true;
      // If the move hasn't timed out or hasn't already been started since the data has come in,
      // start the move
      activity.getHandler().sendEmptyMessage(10001);
    }
  }

  @Override
  public void onError(Exception e, Integer id)
  {
    // Errors are only logged and start no move; the wait thread still moves on after its delay.
    ErrorLogger.logError(e);
  }
}
