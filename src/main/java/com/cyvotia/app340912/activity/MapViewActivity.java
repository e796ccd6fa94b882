/*
 * A full-screen map activity that places a marker at coordinates from the "lat" and "long" extras.
 * The "caption" extra is used as both the marker's title and its snippet. onCreate centers and
 * zooms the map on that point. The find-address menu item starts a background lookup of those
 * coordinates. A result with request code 9000 finishes the activity.
 */
package com.cyvotia.app340912.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.overlay.MarkerOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {

	/**
	 * Parsed coordinates, kept so the address lookup can use them after onCreate.
	 */
	private double longitude = 0;
	private double latitude = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState); 
		    
	    // Must come before setContentView, as Android requires for window features.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    setContentView(R.layout.feed_map_view);
	
	    MapView map_view = (MapView) findViewById(R.id.feed_map_view);
	    map_view.setBuiltInZoomControls(true);
	    
	    // load the mapview as marked on the entry
	    
	    String longIn = getIntent().getExtras().getString("long");
	    String latIn = getIntent().getExtras().getString("lat");
	    String text = getIntent().getExtras().getString("caption");
	
	    // Double.parseDouble throws on a null or non-numeric extra, so both extras must be valid
	    // decimal strings.
	    longitude = Double.parseDouble(longIn);
	    latitude = Double.parseDouble(latIn);
	    
	    // GeoPoint takes integer microdegrees: 51.5 becomes 51500000; intValue truncates toward
	    // zero.
	    Double longF = longitude * 1E6;
	    Double latF = latitude * 1E6;
	    // GeoPoint takes latitude first, then longitude.
	    GeoPoint point = new GeoPoint (latF.intValue(), longF.intValue());
	    
	    List<Overlay> mapOverlays = map_view.getOverlays();
	
	    Drawable drawable = getResources().getDrawable(R.drawable.maps_icon);
	    MarkerOverlay itemizedoverlay = new MarkerOverlay(drawable);
	    OverlayItem overlayitem = new OverlayItem(point, text, text);
	    map_view.getController().animateTo(point);
	    // 10000 microdegrees is a 0.01 degree span in each direction.
	    map_view.getController().zoomToSpan(10000, 10000);
	    
	    itemizedoverlay.addItem(overlayitem);
	    mapOverlays.add(itemizedoverlay);    
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; the map shows no route.
		return false;
	}

	//	Sets up the options menu
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
       
        inflater.inflate(R.menu.map_context_menu, menu);
        return true;
    }
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.mnu_find_address:
	        	
	        	Geocoder geo = new Geocoder( this, Locale.getDefault() );
	        	// The lookup runs in the background; the item counts as handled even if no
	        	// address is found.
	        	new AddressLookupTask(this, geo).execute(latitude, longitude);
	        	
	            return true;
	        default:
	            return false;
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Finishes on request code 9000 whatever the result code is.
		if (requestCode == 9000){
			finish();
		}
	}

}
