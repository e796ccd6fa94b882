/*
 * Opens a URL with any activity that handles ACTION_VIEW for it, returning false instead of
 * starting anything when no activity resolves.
 */
package com.cyvotia.app340912.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {

	public static boolean openUrl (Context c, String url){
		boolean success = false;
		Intent i = buildViewIntent(c, url);
		if (i != null){
			c.startActivity(i);
			success = true;
		}
		return success;
	}
	
	public static Intent buildViewIntent (Context c, String url){
		Uri uri = Uri.parse(url);
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(uri);
		// resolveActivity returns null when no installed activity can handle the intent, so
		// callers get null rather than a crash on start.
		if (i.resolveActivity(c.getPackageManager()) != null){
			return i;
		}
		return null;
	}
}
