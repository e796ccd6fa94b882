package com.cyvotia.app340912.activity;

final class BufferingMessageRunnable implements Runnable
{
  private VideoBufferListener holder;
  private float progress;

  BufferingMessageRunnable(VideoBufferListener holder, float progress)
  {
    this.holder = holder;
    this.progress = progress;
  }

  @Override
  public void run()
  {
    // progress is already a percentage, since only the "%" sign is appended.
    holder.preparedListener.dialog.setMessage("Buffering... "+holder.preparedListener.activity.format.format(progress)+"%");
  }
}
