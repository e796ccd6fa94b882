/*
 * Shows one feed entry as generated HTML in a WebView, looked up by the "url" feed extra and the
 * "entry_url" extra. An entry with a YouTube watch link, or with a geo point and no content, is
 * handed to another activity with request code 9000, and this screen finishes when that returns.
 * Otherwise the page is built from main.css, the module's CSS and JS snippets, a styled header and
 * the entry content. Its playaudio, playvideo and showmap links go through a UrlRouter to the
 * handlers, and audio progress arrives through handleMessage.
 */
package com.cyvotia.app340912.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.config.ModuleInfo;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.feed.FeedHelper;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.media.audio.AudioServiceController;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.util.DateFormats;
import com.cyvotia.app340912.util.DialogUtils;
import com.cyvotia.app340912.util.StreamUtils;
import com.cyvotia.app340912.util.StringUtils;
import com.cyvotia.app340912.web.IntentUtils;
import com.cyvotia.app340912.web.UrlRouter;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {

    private String feedUrl;

    private WebView webView;

    private final FeedHelper feedStore = new FeedHelper();

    /**
     * The current entry, read by AudioLinkHandler and the menu; it stays null until onCreate finds
     * it.
     */
    Entity entry;

    View adView;

    /**
     * True while the audio bar is shown. It guards the slide-in in AudioLinkHandler and
     * RevealAudioBarRunnable and the slide-out in hideAudioBar.
     */
    boolean audioBarVisible = false;

    /**
     * Created only by startAudio when the entry has an audio URL, so it stays null for entries
     * without audio.
     */
    AudioServiceController audioPlayer;

    boolean seeking = false;

    private IntentUtils linkHelper;


    /**
     * Set in startAudio; handleMessage checks it for null because entries without audio never
     * assign it.
     */
    SeekBar audioSeekBar = null;

    private String entryUrl;



    /**
     * {@inheritDoc}
     *
     * Initializes and displays the news entry view, making sure to properly
     * inject the user styling as well as any advertisements.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.feed_web_view);
            // The container and tracker are started before the feed, config and ads lookups below
            // go through the container.
            AppContainer.getInstance().start(this);
            AppContainer.getInstance().getTracker().start(this);

            webView =  (WebView) findViewById(R.id.feed_entry_webview);
            linkHelper = new IntentUtils();

            // JavaScript is enabled, which the module JS snippets appended to the page need in
            // order to run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setGeolocationEnabled(true);

            // Both extras are required. If getExtras() returns null, the exception is caught at
            // the end of onCreate and the user goes back to main.
            feedUrl = getIntent().getExtras().getString("url");
            entryUrl = getIntent().getExtras().getString("entry_url");

            Logger.getLogger().debug("Loading entry for URL " + entryUrl);

            Feed feed = AppContainer.getInstance().getFeeds().getFeedRepository().fetchFeed(feedUrl);
            // A missing feed URL or entry sends the user to MainActivity and finishes this
            // activity.
            if (feedUrl == null) {
                goToMain();
            } else {

                entry = AppContainer.getInstance().getFeeds()
                        .getFeedRepository().findEntity(feed.getUrl(), entryUrl);

                if (entry == null) {
                    goToMain();
                } else {
                    final Entity item = entry;

                    // doRun stays true only when the entry is shown in this WebView. Each redirect
                    // below clears it, which skips the later checks and the page building.
                    boolean doRun = true;

                    if (!StringUtils.isBlankOrNullText(item.getLink())) {
                        // The link is lowercased before the substring check, so its case does not
                        // matter. If buildViewIntent returns null, nothing is launched and no page
                        // is loaded.
                        if (item.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {
                            doRun = false;
                            final Intent intent = IntentUtils
                                    .buildViewIntent(this, item.getLink());

                            if (intent != null) {
                                startActivityForResult(intent, 9000);
                            }

                        }
                    }

                    //-- Check for geo points
                    if (doRun && !StringUtils.isBlankOrNullText(item.getGeoPointLat())
                            && StringUtils.isBlankOrNullText(item.getContent())) {

                        // A geo point with no content opens MapViewActivity instead, passing the
                        // latitude, longitude and title as the "lat", "long" and "caption" extras.
                        doRun = false;

                        Intent i = new Intent(this, MapViewActivity.class);
                        i.putExtra("lat", item.getGeoPointLat());
                        i.putExtra("long", item.getGeoPointLong());
                        i.putExtra("caption", item.getTitle());
                        startActivityForResult(i, 9000);

                    }


                    if (doRun) {

                        // Audio starts as soon as the entry has a playable URL and before the page
                        // loads, so the player and audio bar exist when the in-page audio link is
                        // tapped.
                        if (!StringUtils.isBlankOrNullText(entry.getPlayableAudioUrl())) {
                            startAudio(entryUrl);
                        }


                        // The header style block colours the title, author and date with the
                        // configured row title colour, at 16, 12 and 10 points.
                        final StringBuilder bf = new StringBuilder();
                        bf.append("<style>");
                        bf.append("#cyvotia-header-title {font-size:16pt;color:");
                        bf.append(AppContainer.getInstance().getConfig().getConfig().getTitleBar()
                                .getRowTitleColorHex());
                        bf.append("}");
                        bf.append("#cyvotia-header-author {font-size:12pt;color:");
                        bf.append(AppContainer.getInstance().getConfig().getConfig().getTitleBar()
                                .getRowTitleColorHex());
                        bf.append("}");

                        bf.append("#cyvotia-header-date {font-size:10pt;color:");

                        bf.append(AppContainer.getInstance().getConfig().getConfig().getTitleBar()
                                .getRowTitleColorHex());
                        bf.append("}");


                        bf.append("</style>");

                        if (!StringUtils.isBlankOrNullText(item.getTitle())) {
                            bf.append("<p id='cyvotia-header-title'>");
                            // Title and author are HTML-encoded, so characters such as < or & show
                            // as text rather than markup.
                            bf.append(TextUtils.htmlEncode(item.getTitle()));
                            bf.append("</p>");
                        }

                        if (!StringUtils.isBlankOrNullText(item.getAuthorName())) {
                            bf.append("<p id='cyvotia-header-author'>");
                            bf.append(TextUtils.htmlEncode(item.getAuthorName()));
                            bf.append("</p>");

                        }

                        if (item.getPubdate() != null) {
                            bf.append("<p id='cyvotia-header-date'>");
                            bf.append(DateFormats.shortDateTime.format(item.getPubdate()));
                            bf.append("</p>");
                        }

                        // Each media button is a link with its own custom scheme; AudioLinkHandler
                        // and VideoLinkHandler ignore the string they receive.
                        if (!StringUtils.isBlankOrNullText(item.getPlayableAudioUrl())) {
                            bf.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>");
                            bf.append(getString(R.string.button_audio));
                            bf.append("</span></a>");
                        }

                        if (!StringUtils.isBlankOrNullText(item.getPlayableVideoUrl())) {
                            bf.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>");
                            bf.append(getString(R.string.button_video));
                            bf.append("</span></a>");
                        }

                        if (!StringUtils.isBlankOrNullText(item.getGeoPointLat())) {
                            bf.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>");
                            bf.append(getString(R.string.button_map));
                            bf.append("</span></a>");
                        }


                        // A null content throws here and is caught at the end of onCreate.
                        // Newlines become spaces before parsing.
                        String itemHtml = item.getContent();

                        itemHtml = itemHtml.replaceAll("\n", " ");

                        // Linkify runs on the plain text of the content. Only when it finds a web
                        // URL or email is the HTML rebuilt from that text, and in that case the
                        // page shows the linkified plain text rather than the original markup.
                        final SpannableString text = new SpannableString(Html.fromHtml(itemHtml).toString());

                        boolean linked = Linkify.addLinks(text,
                                Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

                        if (linked) {
                            itemHtml = Html.toHtml(text);
                        }

                        bf.append(itemHtml);

                        final StringBuilder snippets = new StringBuilder();

                        // Reading main.css and installing the router share one try block, so an
                        // IOException skips both and is only logged.
                        InputStream is = null;

                        try {
                            is = getAssets().open("main.css");
                            String css = StreamUtils.readString(is);
                            snippets.append("<style>");
                            snippets.append(css);
                            snippets.append("</style>");

                            AudioLinkHandler audioHandler = new AudioLinkHandler(this);

                            VideoLinkHandler videoHandler = new VideoLinkHandler(this, this,
                                    item);

                            MapLaunchCallback mapCallback = new MapLaunchCallback(this, this,
                                    item);

                            WebViewLinkCallback callback = new WebViewLinkCallback(this);

                            UrlRouter router = new UrlRouter(audioHandler, videoHandler,  mapCallback, callback);
                            webView.setWebViewClient(router);
                        } catch (IOException e) {
                            ErrorLogger.logError(e);
                        } finally {
                            // The stream is closed in finally whether or not reading succeeded,
                            // and a close failure is logged too.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                   ErrorLogger.logError(e);
                                }
                            }
                        }


                        // Module settings are keyed by the feed URL; when no module is found, no
                        // extra snippets are added.
                        ModuleInfo module = (ModuleInfo) AppContainer.getInstance().getConfig()
                                .getConfig()
                                .getModules().get(feedUrl );
                        if (module != null) {
                            if (!StringUtils.isBlank(module.getCssSnippet())) {
                                snippets.append(module.getCssSnippet());
                            }

                            if (!StringUtils.isBlank(module.getJsSnippet())) {
                                snippets.append(module.getJsSnippet());
                            }
                        }

                        // Final page order: main.css, then the module CSS and JS, then the header
                        // style, header, media buttons and entry content.
                        snippets.append(bf);

                        final LinearLayout layout = ((LinearLayout) findViewById(R.id.web_ad_marker));

                        // The ad view is created only when ads are enabled, and
                        // WebViewBannerCallback is given the ad marker layout along with the
                        // request.
                        if (AppContainer.getInstance().getAds().isAdsEnabled()) {
                            adView = AppContainer.getInstance().getAds()
                                    .createAdView(this);
                            // Register for ad events
                            AppContainer.getInstance().getAds()
                                    .requestAd(adView, new WebViewBannerCallback(this, layout));
                        }


                        // The feed's base URL is used to resolve relative links and images in the
                        // entry HTML.
                        webView.loadDataWithBaseURL(feed.getBaseUrl(), snippets.toString(),
                                "text/html", "utf-8", null);
                    }
                }
            }


        } catch (Exception e){
            // Any failure during setup, including missing extras or content, is logged and sends
            // the user back to main.
            ErrorLogger.logError(e);
            goToMain();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a "section" extra, back opens a fresh MainActivity; with one, the normal back
        // stack applies.
        if (StringUtils.isBlank(getIntent().getExtras().getString("section"))) {
            goToMain();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts MainActivity with animations suppressed and finishes this activity so it leaves the
     * back stack.
     */
    private final void goToMain() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
    }




    /**
     * Helper function to hide the audio bar.
     */
    final void hideAudioBar() {
        // The bar slides up only when it is shown, and the flag is cleared at once rather than
        // when the animation ends. audioBarVisible is only set once audioPlayer exists, so
        // stopProgress always has a player.
        if (audioBarVisible) {
            View view = findViewById(R.id.audio_player);
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            animation.setAnimationListener(new AudioBarHideListener(this, view));
            animation.setFillAfter(true);
            view.startAnimation(animation);
            audioBarVisible = false;
            audioPlayer.stopProgress();
        }
    }




    /**
     * Starts the audio player.
     */
    private final boolean startAudio(String entryUrl) {
        boolean success = true;
        try {
            // A fresh controller is created on each call. Any exception, such as a missing view,
            // is logged and reported as false.
            audioPlayer = new AudioServiceController();
            // Show the spinner and hide the play/pause icons until the audio is ready
            View view = findViewById(R.id.audio_player);
            final ImageView playIcon = (ImageView) view.findViewById(R.id.audiobar_play);
            final ImageView pauseIcon = (ImageView) view.findViewById(R.id.audiobar_pause);
            final ImageView closeIcon = (ImageView) view.findViewById(R.id.audiobar_close);
            final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.audiobar_spinner);
            audioSeekBar = (SeekBar) view.findViewById(R.id.audiobar_progress);
            spinner.setVisibility(ProgressBar.VISIBLE);
            playIcon.setVisibility(ProgressBar.GONE);
            pauseIcon.setVisibility(ProgressBar.GONE);

            // start receives the feed URL, title, entry URL and audio URL. WebViewAudioListener
            // holds the spinner and icons that the audio runnables in this package later toggle.
            audioPlayer.start(this, feedUrl, entry.getTitle(),
                    entryUrl, entry.getPlayableAudioUrl(), new WebViewAudioListener(this, spinner, playIcon, pauseIcon));
            audioSeekBar.setOnSeekBarChangeListener(new WebViewSeekBarListener(this));
            // Play, pause and close clicks each go to their own listener class, built with this
            // activity.
            playIcon.setOnClickListener(new WebViewRefreshClickListener(this));
            pauseIcon.setOnClickListener(new WebViewActionClickListener(this));
            closeIcon.setOnClickListener(new WebViewNavClickListener(this));

        } catch (Exception e) {
           ErrorLogger.logError(e);
            success = false;
        }

        return success;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.entry_context_menu, menu);

        // The first two menu items are disabled when there is no entry or the entry has no link.
        if (entry == null || StringUtils.isBlankOrNullText(entry.getLink())) {
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case R.id.mnu_share:
                // The share text fills share_content with the entry title, the entry URL and the
                // configured host.
                final String url = AppContainer.getInstance().getConfig().getConfig()
                        .getHost();

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
                sharingIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_content, entry.getTitle(), entry.getUrl(), url));
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());

                startActivity(Intent.createChooser(sharingIntent, "Share"));

                return true;
            case R.id.mnu_link:
                // If the URL cannot be opened, an error dialog shows it and the method falls
                // through to return false.
                if (IntentUtils.openUrl(this, entry.getUrl())) {
                    return true;
                }
                DialogUtils.showErrorDialog(this, getString(R.string.url_link_error_message) + ": " + entry.getUrl());
        }


        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the YouTube and map launches use request code 9000, so returning from either one
        // closes this entry screen too.
        if (requestCode == 9000) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // hideAudioBar runs before the player is released because it calls stopProgress on it.
        hideAudioBar();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }

        // The WebView is detached from its parent before it is destroyed, and the reference is
        // then cleared.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        if (adView != null) {
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            // Ad views are detached the same way and destroyed only when they are a WebView.
            if (adView instanceof WebView) ((WebView) adView).destroy();
            adView = null;
        }

        super.onDestroy();

    }



    @Override
    protected final void handleMessage(Message msg) {
         // Messages 10001 and 10002 carry an int under "progress" for the primary and secondary
         // seek bar values, and other codes are ignored. The seek bar stays null until startAudio
         // runs.
         switch (msg.what) {
             // track progress update
             case 10001:
                 if (audioSeekBar != null) {
                     audioSeekBar.setProgress(msg.getData().getInt("progress"));
                 }
                 break;

             // buffer progress update
             case 10002:
                 Logger.getLogger().debug("Buffer update " + msg.getData().getInt("progress"));

                 if (audioSeekBar != null) {
                     audioSeekBar.setSecondaryProgress(msg.getData().getInt("progress"));



                 }
                 break;


         }
    }



}
