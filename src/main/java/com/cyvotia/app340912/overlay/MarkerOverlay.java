/*
 * Map overlay that draws OverlayItems from a growing list, all with the same marker; the base
 * class reads them back through size and createItem.
 */
package com.cyvotia.app340912.overlay;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MarkerOverlay extends ItemizedOverlay {
    
    private final ArrayList items = new ArrayList();

    public MarkerOverlay(Drawable defaultMarker) {
        super(boundCenterBottom(defaultMarker));
    }
    
    public void addItem(OverlayItem item) {
        items.add(item);
        // Must follow the add so populate sees the new size.
        populate();
    }

    @Override    
    protected OverlayItem createItem(int i) {
        return (OverlayItem)items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }
}
