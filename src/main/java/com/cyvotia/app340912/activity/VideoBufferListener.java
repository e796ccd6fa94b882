/*
 * Feeds video playback and buffering progress into the prepared listener's seek bar and decides
 * when playback may start. The VideoProgressThread base calls onProgress and onBufferUpdate, and
 * UI work is posted to the activity's UI thread.
 */
package com.cyvotia.app340912.activity;

import android.widget.VideoView;

import com.cyvotia.app340912.media.video.VideoProgressThread;
import com.cyvotia.app340912.module.Logger;

final class VideoBufferListener extends VideoProgressThread {

    final VideoPreparedListener preparedListener;


    VideoBufferListener(final VideoPreparedListener preparedListener,
                        final VideoView videoView) {
        super(videoView);
        this.preparedListener = preparedListener;
    }

    /**
     * Updates the seek bar with the supplied progress, ensuring
     * that the progress is proportionate to it's max size.
     */
    @Override
    public final void onProgress(final float progress) {
        // progress is a fraction: with a max of 1000 and progress 0.25, the thumb goes to 250.
        int pos = (int) (preparedListener.seekBar.getMax() * (progress));
        preparedListener.seekBar.setProgress(pos);
    }

    /**
     * Starts video playback if the video is ready to play or
     * updates the buffering message.
     */
    @Override
    public final void onBufferUpdate(final float percent) {
        Logger
                .getLogger()
                .debug(
                        "Video buffer at " + percent);

        // Playback starts only once. With bufferPercent of 0 or less it starts on the first
        // update; otherwise it starts once percent exceeds 10, and playbackStarted blocks any
        // second start.
        if (!preparedListener.activity.playbackStarted && (preparedListener.activity.bufferPercent <= 0 || percent > 10)) {
            preparedListener.activity.playbackStarted = true;
            preparedListener.activity.runOnUiThread(new StartPlaybackRunnable(this));
        } else {
            // Otherwise a buffering message is posted; for example, percent 5 gives perc 50.
            float perc = percent / 10 * 100;
            preparedListener.activity.runOnUiThread(new BufferingMessageRunnable(this, perc));

        }
        // Here percent is on a 0 to 100 scale: with max 1000 and percent 40, the secondary
        // progress is 400.
        int sec = (int) (preparedListener.seekBar.getMax() * (percent / 100));
        preparedListener.seekBar.setSecondaryProgress(sec);
    }
}
