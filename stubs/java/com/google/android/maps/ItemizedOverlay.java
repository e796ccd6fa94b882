// Stand-in for the Maps v1 ItemizedOverlay: keeps the items populate() collects from the subclass;
// no real implementation of marker drawing, focus or taps.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the marker's bounds so its bottom centre sits on the point; returns the same drawable. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        if (marker != null) {
            int w = Math.max(marker.getIntrinsicWidth(), 0);
            int h = Math.max(marker.getIntrinsicHeight(), 0);
            marker.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return marker;
    }

    /** Asks the subclass for each of its size() items and keeps them. */
    protected void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();
}
