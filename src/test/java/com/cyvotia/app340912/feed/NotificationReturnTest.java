/*
 * Launches the notification entry point twice with the same intent; the second pass runs after the
 * first has already opened the feed. Each time it checks that the launcher starts the entry page
 * and finishes itself. The started intent is then used to build the page, whose loaded HTML must
 * contain the entry's text.
 */
package com.cyvotia.app340912.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.activity.FeedLaunchActivity;
import com.cyvotia.app340912.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationReturnTest extends AppTestSupport {

	@Test
	public void launchOpensTheEntryWhetherOrNotTheFeedIsStored() throws Exception {
		Intent notification = new Intent(app(), FeedLaunchActivity.class)
				.putExtra("url", NEWS).putExtra("entry_url", HOST + "/html/morning-briefing.html");
		for (int launch = 0; launch < 2; launch++) {
			final ActivityController<FeedLaunchActivity> controller = Robolectric.buildActivity(FeedLaunchActivity.class, notification).setup();
			final Intent[] next = new Intent[1];
			// The one-element array lets the polling lambda pass the captured intent back out,
			// since a lambda can only capture effectively final locals.
			waitFor(() -> (next[0] = shadowOf(controller.get()).getNextStartedActivity()) != null, 10000);
			assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
			assertTrue(controller.get().isFinishing());
			ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, next[0]).setup();
			WebView web = (WebView) page.get().findViewById(R.id.feed_entry_webview);
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Morning briefing podcast"));
			page.pause().stop().destroy();
			controller.destroy();
		}
	}
}
