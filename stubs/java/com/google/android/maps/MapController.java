// Stand-in for the Maps v1 MapController: stores the last centre and span asked for; no real
// implementation of animation or zoom.
package com.google.android.maps;

public class MapController {

    private GeoPoint center;
    private int latSpanE6;
    private int lonSpanE6;

    MapController() {
    }

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        this.latSpanE6 = latSpanE6;
        this.lonSpanE6 = lonSpanE6;
    }
}
