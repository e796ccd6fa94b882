/*
 * Switches the main content ViewFlipper between its child views and maps layout names to view ids.
 * initialize succeeds only for an Activity whose layout contains the flipper; otherwise a later
 * start tries again. viewIdFor maps "album" and "rss" to view ids, and "message" and "html" to
 * -101 and -100.
 */
package com.cyvotia.app340912.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app340912.R;

import java.util.Map;
import java.util.TreeMap;

public final class ResourceResolver extends AbstractModule {
	private static final Map VIEW_IDS = new TreeMap();

	private ViewFlipper flipper;
	private Activity activity;

	static {
		VIEW_IDS.put("album", R.id.albumview);
		VIEW_IDS.put("rss", R.id.feedview);
		VIEW_IDS.put("message", -101);
		VIEW_IDS.put("html", -100);
	}

	@Override
	protected final boolean initialize(Context context) {
		boolean result = false;
		if (context instanceof Activity) {
			this.activity = (Activity) context;
			this.flipper = (ViewFlipper) this.activity.findViewById(R.id.main_content_flipper);
			if (this.flipper != null) {
				this.flipper.setInAnimation(context, android.R.anim.fade_in);
				this.flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
			// Returning false keeps the module uninitialized, so a later start retries once the
			// content view exists.
			result = (this.flipper != null);
		}
		return result;
	}

	public final View showView(int viewId) {
		return this.showViewWith(viewId, null);
	}

	public final View showViewWith(int viewId, Object... args) {
		this.ensureFlipper();
		View view = this.flipper.findViewById(viewId);
		if (args != null) {
			// The tag is the whole args array; showView passes a null array, so it leaves any
			// earlier tag in place.
			view.setTag(args);
		}
		int viewIndex = this.flipper.indexOfChild(view);
		Logger.getLogger().info("Showing view " + viewId + " at index " + viewIndex);
		this.flipper.setDisplayedChild(viewIndex);
		return view;
	}

	public static int viewIdFor(String layout) {
		final int viewId;
		if (layout != null && VIEW_IDS.containsKey(layout)) {
			viewId = ((Integer) VIEW_IDS.get(layout)).intValue();
		} else {
			// Unknown or null layouts fall back to the feed view, e.g. "video" gives
			// R.id.feedview.
			viewId = R.id.feedview;
		}
		return viewId;
	}

	private final void ensureFlipper() {
		// Looks again when the flipper was missing during initialize but the activity was kept.
		if (this.flipper == null && this.activity != null) {
			this.flipper = (ViewFlipper) this.activity.findViewById(R.id.main_content_flipper);
		}
	}
}
