/*
 * Switches the listener's audio bar to the playing look, hiding the spinner and play icon and
 * showing pause. It then tells the activity's audio player to play, so the icons change before
 * playback begins.
 */
package com.cyvotia.app340912.activity;

import android.widget.ProgressBar;

final class ShowAudioBarRunnable implements Runnable {

    /**
     * Stores a reference to a WebViewAudioListener.
     */
    private WebViewAudioListener listener;




    /**
     * Initializes the ShowAudioBarRunnable to use the
     * values off of the supplied listener.
     */
    ShowAudioBarRunnable(final WebViewAudioListener listener) {
        this.listener = listener;
    }



    /**
     * Hides the spinner and play icon, shows the pause icon
     * and starts playback.
     */
    @Override public final void run() {
        listener.progressBar.setVisibility(ProgressBar.GONE);
        listener.playIcon.setVisibility(ProgressBar.GONE);
        listener.pauseIcon.setVisibility(ProgressBar.VISIBLE);
        listener.activity.audioPlayer.play();
    }
}
