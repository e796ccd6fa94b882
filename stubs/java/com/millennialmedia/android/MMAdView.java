// Stand-in for the Millennial Media ad view: a WebView (the screens destroy it as one) that shows a
// local placeholder naming the ad id; no real implementation of ad requests or an ad network.
package com.millennialmedia.android;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Hashtable;

public class MMAdView extends WebView {

    private final String apid;
    private final String adType;
    private final int refreshInterval;
    private final boolean enabled;
    private final Hashtable params;

    public MMAdView(Activity activity, String apid, String adType, int refreshInterval,
            boolean enabled, Hashtable params) {
        super(activity);
        this.apid = apid;
        this.adType = adType;
        this.refreshInterval = refreshInterval;
        this.enabled = enabled;
        this.params = params;
    }

    /** Shows a plain placeholder banner; nothing is fetched. */
    public void callForAd() {
        if (!enabled) {
            return;
        }
        String html = "<html><body style=\"margin:0;background:#ddd;text-align:center\">"
                + "Ad placeholder " + escape(apid) + " (" + escape(adType) + ")</body></html>";
        loadData(html, "text/html", "utf-8");
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("%", "&#37;").replace("#", "&#35;");
    }
}
