/*
 * Runs on the UI thread once buffering allows playback. It dismisses the loading dialog, starts
 * the VideoView, shows the controls and schedules their auto-hide, then turns the play button into
 * a pause button, reaching everything through the buffer listener's preparedListener.
 */
package com.cyvotia.app340912.activity;

import com.cyvotia.app340912.R;

final class StartPlaybackRunnable implements Runnable {

    /**
     * Stores a reference to a buffer listener.
     */
    private VideoBufferListener bufferListener;



    /**
     * Initializes the runnable.
     */
    StartPlaybackRunnable(final VideoBufferListener bufferListener) {
        this.bufferListener = bufferListener;
    }




    /**
     * Starts video playback.
     */
    @Override
    public final void run() {
        bufferListener.preparedListener.dialog.dismiss();
        bufferListener.preparedListener.activity.videoView.start();
        bufferListener.preparedListener.activity.showControls();
        bufferListener.preparedListener.activity.scheduleHide();
        bufferListener.preparedListener.activity.playButton.setImageResource(R.drawable.pause_icon);

    }
}
