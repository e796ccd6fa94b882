// Stand-in for the Maps v1 GeoPoint: a latitude/longitude pair in microdegrees; no projection code.
package com.google.android.maps;

public class GeoPoint {

    private final int latE6;
    private final int lonE6;

    public GeoPoint(int latE6, int lonE6) {
        this.latE6 = latE6;
        this.lonE6 = lonE6;
    }
}
