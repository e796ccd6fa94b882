/*
 * Handles the in-page audio link for a WebViewActivity entry. The first time, it slides the audio
 * bar into view; after that it decides whether playback needs a fresh prepare. It reads and writes
 * the activity's audioBarVisible flag, audioPlayer and audioSeekBar, so startAudio must have
 * created the player and seek bar before any link is handled.
 */
package com.cyvotia.app340912.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.web.UrlHandler;

final class AudioLinkHandler implements UrlHandler {

    /**
     * Stores a reference to an activity.
     */
    private WebViewActivity activity;

    /**
     * Initializes the AudioLinkHandler with the activity
     * generating the Handler.
     */
    AudioLinkHandler(final WebViewActivity activity) {
        this.activity = activity;
    }



    /**
     * {@inheritDoc}
     */
    @Override
    public final void handle(final String s) {

        // The link string is ignored, and everything comes from the activity's current entry. The
        // bar is revealed only once, guarded by audioBarVisible, and progress tracking starts at
        // the same moment.
        View view = activity.findViewById(R.id.audio_player);
        if (!activity.audioBarVisible) {
            view.getParent().bringChildToFront(view);
            view.setVisibility(View.VISIBLE);
            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
            animation.setFillAfter(true);
            view.startAnimation(animation);
            activity.audioBarVisible = true;
            activity.audioPlayer.startProgress();
        }

        boolean isPlaying = activity.audioPlayer.isPlaying();
        String curUrl = activity.audioPlayer.getCurrentUrl();
        // A track counts as new when nothing is loaded yet or when the loaded URL differs from the
        // entry's audio URL; a different track that is still playing is paused first.
        boolean newTrack = (curUrl == null || !activity.entry.getPlayableAudioUrl().equals(curUrl));
        if (newTrack && isPlaying) {
            activity.audioPlayer.pause();
        }

        // Re-prepare unless the same track is already playing: show the spinner, hide both icons
        // and zero both seek bar values until the listener reports readiness.
        if (!isPlaying || newTrack) {
            view = activity.findViewById(R.id.audio_player);
            final ImageView playIcon = (ImageView) view.findViewById(R.id.audiobar_play);
            final ImageView pauseIcon = (ImageView) view.findViewById(R.id.audiobar_pause);
            final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.audiobar_spinner);
            spinner.setVisibility(ProgressBar.VISIBLE);
            playIcon.setVisibility(ProgressBar.GONE);
            pauseIcon.setVisibility(ProgressBar.GONE);

            activity.audioSeekBar.setProgress(0);
            activity.audioSeekBar.setSecondaryProgress(0);

            activity.audioPlayer.prepare();
        }
    }
}
