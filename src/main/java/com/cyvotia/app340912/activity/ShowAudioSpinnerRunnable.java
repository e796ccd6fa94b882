/*
 * Hides the spinner and play icon and shows the pause icon on the listener's audio bar, the same
 * three visibility changes ShowAudioControlsRunnable makes. No player call is made.
 */
package com.cyvotia.app340912.activity;

import android.widget.ProgressBar;

final class ShowAudioSpinnerRunnable implements Runnable {

    /**
     * Stores a reference to a WebViewAudioListener.
     */
    private WebViewAudioListener listener;




    /**
     * Initializes the ShowAudioSpinnerRunnable to use the
     * values off of the supplied listener.
     */
    ShowAudioSpinnerRunnable(final WebViewAudioListener listener) {
        this.listener = listener;
    }



    /**
     * Hides the spinner and play icon and shows the pause icon.
     */
    @Override public final void run() {
        listener.progressBar.setVisibility(ProgressBar.GONE);
        listener.playIcon.setVisibility(ProgressBar.GONE);
        listener.pauseIcon.setVisibility(ProgressBar.VISIBLE);
    }

}
