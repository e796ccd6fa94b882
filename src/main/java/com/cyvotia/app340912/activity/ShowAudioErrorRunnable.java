/*
 * Reacts to an audio failure by hiding the listener's loading spinner and showing an error dialog
 * with the audio_error_message text on its activity. The play and pause icons are left as they
 * were.
 */
package com.cyvotia.app340912.activity;

import android.widget.ProgressBar;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.util.DialogUtils;

final class ShowAudioErrorRunnable implements Runnable {
    
    /**
     * Stores a reference to a WebViewAudioListener.
     */
    private WebViewAudioListener listener;


    
    /**
     * Initializes with the given listener.
     */
    ShowAudioErrorRunnable(final WebViewAudioListener listener) {
        this.listener = listener;
    }
    


    /**
     * Displays an error message.
     */
    @Override
    public final void run() {
        listener.progressBar.setVisibility(ProgressBar.GONE);
        DialogUtils.showErrorDialog(listener.activity, listener.activity.getText(R.string.audio_error_message));
    }
}
