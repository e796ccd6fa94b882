/*
 * Brings the WebViewActivity audio bar into view once audio is actually playing, then switches the
 * listener's spinner and icons to the playing state. The activity and all views come from the
 * WebViewAudioListener passed in.
 */
package com.cyvotia.app340912.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.cyvotia.app340912.R;

final class RevealAudioBarRunnable implements Runnable {

    /**
     * Stores a reference to a WebViewAudioListener.
     */
    private WebViewAudioListener listener;




    /**
     * Initializes the Runnable with the values from the given
     * listener.
     */
    RevealAudioBarRunnable(final WebViewAudioListener listener) {
        this.listener = listener;
    }


    


    /**
     * If audio is playing, updates the UI to show the audio bar
     * if it's not already visible and then
     * updates the state of the progressbar
     * and play/pause images.
     */
    @Override public final void run() {
        // When nothing is playing, the run does nothing at all and leaves the bar and icons as
        // they were.
        if (listener.activity.audioPlayer.isPlaying()) {
            View view = listener.activity.findViewById(R.id.audio_player);
            // This is the same one-time reveal as the audio link path. audioBarVisible stops the
            // slide animation from replaying and progress tracking from restarting on later calls.
            if (!listener.activity.audioBarVisible) {
                view.getParent().bringChildToFront(view);
                view.setVisibility(View.VISIBLE);
                final Animation animation = AnimationUtils.loadAnimation(listener.activity, R.anim.slide_down);
                animation.setFillAfter(true);
                view.startAnimation(animation);
                listener.activity.audioBarVisible = true;
                listener.activity.audioPlayer.startProgress();
            }

            listener.playIcon.setVisibility(ProgressBar.GONE);
            listener.progressBar.setVisibility(ProgressBar.GONE);
            listener.pauseIcon.setVisibility(ProgressBar.VISIBLE);

        }
    }
}
