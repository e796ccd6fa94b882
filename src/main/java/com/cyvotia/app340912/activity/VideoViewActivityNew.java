/*
 * Full-screen landscape video player for a URL passed in the "url" extra. onCreate wires the
 * VideoView to listener classes for prepare, error, completion, touch and seek, and starts an
 * AudioServiceController with a VideoAudioListener. Controls auto-hide through a daemon Timer:
 * scheduleHide queues a VideoProgressTimerTask after hideDelay, while showControls and fadeOutView
 * toggle controlsVisible. playbackStarted and bufferPercent are shared with VideoBufferListener,
 * which decides when the first start happens.
 */
package com.cyvotia.app340912.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.media.audio.AudioServiceController;
import com.cyvotia.app340912.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {

    VideoView videoView;
    VideoProgressThread progressThread;
    AudioServiceController audioPlayer;
    /**
     * The pattern #0 formats numbers with no decimal places, so 12.7 becomes 13.
     */
    final NumberFormat format = new DecimalFormat("#0");

    //-- indicates whether the controls are visible
    boolean controlsVisible = true;

    //-- number of millis to wait before hiding the controls
    private final int hideDelay = 5000;

    //-- the delayed task that hides the video controls.
    private VideoProgressTimerTask hideTask;

    /**
     * This is a daemon timer, so it never keeps the process alive. It is cancelled in onDestroy
     * and cannot schedule tasks after that.
     */
    private final Timer timer = new Timer(true);

    /**
     * VideoBufferListener sets this on the first start, so later buffer updates never start
     * playback again.
     */
    boolean playbackStarted = false;

    /**
     * Read from the video.buffer.percent config entry; a value of 0 or less lets playback start on
     * the first buffer update.
     */
    float bufferPercent = 0;
    ImageButton playButton = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.videoview);

        // The audio controller is started with no feed, title or URLs, only a VideoAudioListener
        // for this activity.
        audioPlayer = new AudioServiceController();
        audioPlayer.start(this, null, null, null, null, new VideoAudioListener(this));

        bufferPercent = AppContainer.getInstance().getConfig().getConfigManager().getFloatProperty("video.buffer.percent");


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        SeekBar seekBar = (SeekBar) findViewById(R.id.video_progress);

        playButton = (ImageButton) findViewById(R.id.btn_video_play);
        Button backButton = (Button) findViewById(R.id.btn_video_back);

        // getExtras() must be non-null and hold a "url" entry. The loading dialog is cancelable,
        // and cancelling it goes to VideoCancelListener.
        Uri videoURI = Uri.parse(getIntent().getExtras().getString("url"));
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true, true);
        dialog.setOnCancelListener(new VideoCancelListener(this));


        videoView = (VideoView) findViewById(R.id.video_surface);
        videoView.setKeepScreenOn(true);
        videoView.setOnErrorListener(new VideoErrorListener(this, dialog));

        playButton.setOnClickListener(new VideoPlayPauseListener(this));

        backButton.setOnClickListener(new VideoBackClickListener(this));

        videoView.setOnPreparedListener(new VideoPreparedListener(this, seekBar, dialog));

        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        videoView.setOnTouchListener(new VideoTouchListener(this));

        // The URI is set after the prepare, error and completion listeners are attached, so they
        // are in place when loading begins.
        videoView.setVideoURI(videoURI);


        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));

    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop any progress thread, cancel pending hide tasks, stop playback, then
        // unbind the audio service.
        if (progressThread != null) {
            progressThread.terminate();
        }

        timer.cancel();

        if (videoView != null) {
            videoView.stopPlayback();
        }

        if (audioPlayer != null) {
            audioPlayer.unbindFromService();
        }

        playbackStarted = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            videoView.pause();
            // The play icon is shown so the button matches the paused video; onResume shows the
            // controls but does not restart playback.
            playButton.setImageResource(R.drawable.play_icon);

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Every resume shows the controls and restarts the five-second hide countdown.
        showControls();
        scheduleHide();
        super.onResume();
    }




    final void cancelHide() {
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    /**
     * Only one hide task is pending at a time. The old task is cancelled before a new one is
     * queued, so each call pushes the hide back by a full hideDelay, and a fresh TimerTask is
     * needed because a cancelled one cannot be scheduled again.
     */
    final void scheduleHide() {
        cancelHide();

        hideTask = new VideoProgressTimerTask(this);
        timer.schedule(hideTask, hideDelay);
    }


    final void showControls() {
        if (!controlsVisible) {
            View controls = findViewById(R.id.video_controls);
            View navigation = findViewById(R.id.video_navigation);
            fadeInView(controls);
            fadeInView(navigation);
            controlsVisible = true;
        }
    }

    /**
     * The view is brought to the front before it fades in. fillAfter keeps the final alpha once
     * the animation ends, and VideoAnimationListener receives the animation's callbacks with the
     * view.
     */
    private final void fadeInView(View view) {
        view.getParent().bringChildToFront(view);

        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);

        animation.reset();
        animation.setAnimationListener(new VideoAnimationListener(this, view));
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }


    /**
     * Package-visible so HideControlsRunnable can call it. fillAfter keeps the view faded after
     * the animation, and VideoFadeOutListener is given the view for the animation's callbacks.
     */
    final void fadeOutView(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        animation.reset();
        animation.setAnimationListener(new VideoFadeOutListener(this, view));
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }


}
