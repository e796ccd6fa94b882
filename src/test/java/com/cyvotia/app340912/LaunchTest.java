/*
 * Covers a cold start. The splash screen is polled until it starts MainActivity, and that intent
 * is replayed to build the main screen. Once the feed list fills, its row count must equal the
 * number of entries the feed repository holds for the news feed, and its first row and title bar
 * must show the stub data.
 */
package com.cyvotia.app340912;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.activity.SplashActivity;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

	@Test
	public void splashOpensMainWithTheStoredFeed() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A one-element array lets the lambda keep the intent it found, because captured locals
		// must be effectively final.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		final MainActivity main = controller.get();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		// The adapter is set and filled after background loading, so the wait covers both a null
		// adapter and an empty one.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);

		Feed stored = AppContainer.getInstance().getFeeds().getFeedRepository().findFeed(NEWS);
		assertEquals(stored.getEntries().size(), list.getAdapter().getCount());
		assertEquals("City council publishes its budget", ((Entity) list.getAdapter().getItem(0)).getTitle());
		assertEquals("Cyvotia News Live", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
		// The remaining lifecycle steps run before the @After hook stops the modules beneath the
		// screen.
		controller.pause().stop().destroy();
	}
}
