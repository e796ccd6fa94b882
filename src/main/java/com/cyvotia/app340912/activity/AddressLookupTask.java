/*
 * Runs a reverse geocode off the UI thread and, when it finds an address, starts the map app
 * searching for it. The caller executes the task with latitude and longitude as its two Double
 * arguments. doInBackground hands back the geocoder's list, or null on an I/O failure.
 * onPostExecute then turns the first address into a geo: query intent and starts it from the held
 * activity.
 */
package com.cyvotia.app340912.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;

import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.util.AddressFormatter;

import java.io.IOException;
import java.util.List;

/**
 * Asks the geocoder for the address of a point in the background, as the lookup may wait on the
 * network, and opens the map app at that address on the UI thread through onPostExecute.
 */
final class AddressLookupTask extends AsyncTask<Double, Void, List<Address>> {

	/**
	 * Held for the task's lifetime and read only in onPostExecute, to start the map intent.
	 */
	private MapViewActivity activity;
	private Geocoder geo;

	AddressLookupTask(MapViewActivity activity, Geocoder geo) {
		this.activity = activity;
		this.geo = geo;
	}

	@Override
	protected final List<Address> doInBackground(Double... point) {
		try {
			// Asks for at most one address, at latitude point[0] and longitude point[1].
			return geo.getFromLocation(point[0], point[1], 1);
		} catch (IOException e) {
			// The failure is logged and null returned, which onPostExecute treats the same as no
			// address found.
			ErrorLogger.logError(e);
			return null;
		}
	}

	@Override
	protected final void onPostExecute(List<Address> addresses) {
		// If the lookup failed or found nothing, nothing happens.
		if (addresses != null && addresses.size() > 0) {

			// The geo:0,0?q= form makes the map app search for the formatted address instead of
			// the coordinates; the address is encoded so a '#' or '&' in it stays in the query.
			Uri uri = Uri.parse("geo:0,0?q=" + 
					Uri.encode(AddressFormatter.formatAddress(addresses.get(0))));
			// Only the first address of the list is used, as the lookup asked for at most one.
			Intent mapCall = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(mapCall);
		}
	}
}
