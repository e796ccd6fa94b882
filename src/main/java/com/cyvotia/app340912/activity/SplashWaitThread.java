package com.cyvotia.app340912.activity;

import com.cyvotia.app340912.AppContainer;

final class SplashWaitThread extends Thread
{
  private SplashActivity activity;
  private int delayMillis;
  private SplashCallback callback;

  public SplashWaitThread(SplashActivity activity, int delayMillis, SplashCallback callback)
  {
    this.activity = activity;
    this.delayMillis = delayMillis;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    long current = System.currentTimeMillis();
    // Polls until delayMillis have passed since startTime or loading ends; with startTime 1000 and
    // delay 3000, it stops once the clock reaches 4000.
    while (current - activity.startTime < delayMillis && !activity.loaded)
    {
      try
      {
        // Sleep for a while to prevent spamming the checks
        sleep(100);
        // An interrupt doesn't end the wait; the loop checks again with the old time.
        current = System.currentTimeMillis();
      }
      catch (InterruptedException ie)
      {
      }
    }

    boolean move;
    synchronized (callback)
    {
      // Whichever of this thread and SplashCallback.onSuccess first finds finished unset makes the
      // move, so the next screen opens once.
      move = !callback.finished;
      callback.finished = true;
    }
    if (move)
    {
      // If the thread hits this without things being loaded, stop the processing and start the move
      // to the main activity
      AppContainer.getInstance().getFeeds().getFeedRepository().cancelLoad();
      activity.goToMain();
    }
  }
}
