/*
 * Sets the buffering dialog text to a percentage formatted by the activity's number format. The
 * progress value is fixed when the runnable is built, so each update needs a new instance.
 */
package com.cyvotia.app340912.activity;

final class BufferingMessageRunnable implements Runnable
{
  private VideoBufferListener bufferListener;
  private float progress;

  BufferingMessageRunnable(VideoBufferListener bufferListener, float progress)
  {
    this.bufferListener = bufferListener;
    this.progress = progress;
  }

  @Override
  public void run()
  {
    // Reaches the dialog and the activity through the prepared listener held by the buffer
    // listener.
    bufferListener.preparedListener.dialog.setMessage("Buffering... "+bufferListener.preparedListener.activity.format.format(progress)+"%");
  }
}
