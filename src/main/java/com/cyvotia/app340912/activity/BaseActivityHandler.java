/*
 * Forwards every message this handler receives to the owning activity's handleMessage, which runs
 * on the thread whose looper the handler was created with.
 */
package com.cyvotia.app340912.activity;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler
{
  private BaseActivity activity;

  BaseActivityHandler(BaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message)
  {
    activity.handleMessage(message);
  }
}
