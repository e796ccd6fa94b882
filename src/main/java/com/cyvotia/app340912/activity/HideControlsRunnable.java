/*
 * Fades out the video controls and navigation views of the task's activity and clears
 * controlsVisible, doing nothing when they are already hidden. It reaches the activity only
 * through the VideoProgressTimerTask it was built with.
 */
package com.cyvotia.app340912.activity;

import android.view.View;

import com.cyvotia.app340912.R;

final class HideControlsRunnable implements Runnable {

    private VideoProgressTimerTask task;

    /**
     * Initializes the runnable with the task whose activity it
     * is working with.
     */
    HideControlsRunnable(final VideoProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.activity.controlsVisible) {
            View controls = task.activity.findViewById(R.id.video_controls);
            View navigation = task.activity.findViewById(R.id.video_navigation);

            task.activity.fadeOutView(controls);
            task.activity.fadeOutView(navigation);


            task.activity.controlsVisible = false;
        }
    }

}
