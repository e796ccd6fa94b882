// Stand-in for the Maps v1 MapActivity: a plain Activity; no real map service behind it.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Subclasses say whether they show a route; the stand-in never reads it. */
    protected abstract boolean isRouteDisplayed();
}
