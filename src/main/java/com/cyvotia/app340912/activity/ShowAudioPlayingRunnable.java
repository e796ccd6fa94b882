/*
 * Shows the play icon and hides the pause icon on the listener's audio bar, the state offered
 * while playback is not running. Spinner visibility is not changed.
 */
package com.cyvotia.app340912.activity;

import android.widget.ProgressBar;

final class ShowAudioPlayingRunnable implements Runnable {

    /**
     * Stores a reference to a WebViewAudioListener.
     */
    private WebViewAudioListener listener;




    /**
     * Initializes the ShowAudioPlayingRunnable to use the
     * values off of the supplied listener.
     */
    ShowAudioPlayingRunnable(final WebViewAudioListener listener) {
        this.listener = listener;
    }



    /**
     * Shows the play icon and hides the pause icon.
     */
    @Override public final void run() {

        listener.playIcon.setVisibility(ProgressBar.VISIBLE);
        listener.pauseIcon.setVisibility(ProgressBar.GONE);
    }
}
