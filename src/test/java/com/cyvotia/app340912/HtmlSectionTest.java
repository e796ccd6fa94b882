/*
 * Checks the HTML section end to end. Tapping the third row of the main section list starts
 * PhoneGapActivity, whose content is a JavaScript-enabled WebView on the stub server's section
 * page. The same intent, retargeted, opens the tab screen; the test checks its title, its four
 * sections and the single inserted ad view. It then follows the tab's hosted intent into
 * PhoneGapActivityGroup, which embeds the page through LocalActivityManager. LocalActivities
 * stands in for that manager so the embedded activity really runs. A last tap shows that the tab
 * screen finishes with result code 1.
 */
package com.cyvotia.app340912;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.phonegap.PhoneGapActivity;
import com.cyvotia.app340912.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app340912.phonegap.PhoneGapTabActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class HtmlSectionTest extends AppTestSupport {

	/** Robolectric cannot embed activities; this starts them as LocalActivityManager would, unattached. */
	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		/**
		 * Maps each id to the activity started under it; getActivity returns that same instance,
		 * or null for an unknown id.
		 */
		private final Map<String, Activity> started = new HashMap<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// The class comes from the intent's component, so the intent must name an explicit
			// Activity class; otherwise ClassNotFoundException or ClassCastException is thrown.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Runs the full create, start, postCreate and resume sequence, then returns the window
			// so the group can take its decor view.
			Activity activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
			started.put(id, activity);
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}

	@Test
	@Config(shadows = LocalActivities.class)
	public void htmlSectionShowsItsPageAndTheTabScreenHostsIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PhoneGapActivity.class.getName(), intent.getComponent().getClassName());
		assertPage(Robolectric.buildActivity(PhoneGapActivity.class, intent).setup().get());

		// Copying the page intent and changing only its class gives the tab screen the same
		// extras.
		final PhoneGapTabActivity tabs = Robolectric.buildActivity(PhoneGapTabActivity.class,
				new Intent(intent).setClass(app(), PhoneGapTabActivity.class)).setup().get();
		assertEquals("About", ((TextView) tabs.findViewById(R.id.slider_text)).getText().toString());
		final ListView sections = (ListView) tabs.findViewById(R.id.section_list);
		assertEquals(4, sections.getAdapter().getCount());
		// The ad marker fills asynchronously, so the looper runs until exactly one child view
		// appears.
		waitFor(() -> ((ViewGroup) tabs.findViewById(R.id.ad_marker)).getChildCount() == 1, 5000);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.ad_marker).getVisibility());
		// The spec tagged PhoneGapActivityGroup carries the intent the tab host would launch;
		// building that activity directly stands in for the TabHost on a device.
		Intent hosted = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("PhoneGapActivityGroup")).getContentAsIntent();
		PhoneGapActivityGroup group = Robolectric.buildActivity(PhoneGapActivityGroup.class, hosted).setup().get();
		Activity page = group.getLocalActivityManager().getActivity("PhoneGapActivity");
		assertPage(page);
		// The same decor view instance shows that the group placed the embedded activity's own
		// window in its content.
		assertSame(page.getWindow().getDecorView(), ((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0));

		// Choosing the second section from inside the tab screen must close it with result code 1.
		sections.performItemClick(null, 1, 1);
		assertEquals(1, shadowOf(tabs).getResultCode());
		assertTrue(tabs.isFinishing());
	}

	private static void assertPage(Activity page) {
		// The WebView is read as the first child of android.R.id.content, so the page must set it
		// as its content view directly.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(HOST + "/html/section.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}
}
