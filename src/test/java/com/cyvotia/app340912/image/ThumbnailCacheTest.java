/*
 * Checks the thumbnail cache through the server's request log and the cache directory. A feed
 * thumbnail must be shown at 64x64 and fetched once. It must be saved to disk and loaded again by
 * the next SplashActivity start without a new request. After eviction it must disappear from
 * memory and disk. An image only 40 pixels wide must stay hidden while a larger one is shown. The
 * tests share ImageCache from AppContainer, and requests counts "GET path" lines recorded by the
 * server.
 */
package com.cyvotia.app340912.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.activity.SplashActivity;
import com.cyvotia.app340912.feed.EntryListAdapter;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.image.cache.ImageCache;
import com.cyvotia.app340912.image.cache.ImageCacheRef;
import com.cyvotia.app340912.image.callback.ImageCallback;
import com.cyvotia.app340912.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailCacheTest extends AppTestSupport {
	/**
	 * Cache key of the harbour entry's thumbnail. On disk it is stored under its md5HexPadded
	 * name.
	 */
	static final String HARBOUR = HOST + "/images/news-harbour.png";

	/**
	 * The list is laid out 4000 pixels tall so every row exists as a child starting from position
	 * 0. Child index i and adapter position i are then the same row. The test waits until that
	 * row's icon is visible.
	 */
	private static ImageView shownHarbourIcon(MainActivity main) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		final ImageView[] icon = new ImageView[1];
		waitFor(() -> {
			list.measure(480, 4000);
			list.layout(0, 0, 480, 4000);
			for (int i = 0; i < list.getChildCount(); i++) {
				if (((Entity) list.getItemAtPosition(i)).getTitle().startsWith("Harbour festival")) {
					icon[0] = (ImageView) list.getChildAt(i).findViewById(R.id.entryIcon);
				}
			}
			return icon[0] != null && icon[0].getVisibility() == View.VISIBLE;
		}, 10000);
		return icon[0];
	}

	private static int requests(String path) {
		return Collections.frequency(server.getRequests(), "GET " + path);
	}

	@Test
	public void thumbnailIsShownAndKeptAcrossStarts() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Bitmap shown = ((BitmapDrawable) shownHarbourIcon(c.get()).getDrawable()).getBitmap();
		assertEquals(Arrays.asList(64, 64), Arrays.asList(shown.getWidth(), shown.getHeight()));
		// Exactly one download after the first start.
		assertEquals(1, requests("/images/news-harbour.png"));
		File dir = AppContainer.getInstance().getStorage().getCacheDirProvider().getCacheDir(app());
		// The cache file is only checked after the activity is destroyed.
		c.pause().stop().destroy();
		assertTrue(new File(dir, "image.cache").length() > 0);

		// Clears the request log so the count below covers the second start alone.
		server.clearRecords();
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		// Checked right after create(), so the cache keys have already been read back from disk at
		// that point.
		assertTrue(AppContainer.getInstance().getImages().getImageCache().getKeys().contains(HARBOUR));
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000);
		c = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		shownHarbourIcon(c.get());
		// The icon is shown again with zero requests, so it comes from the disk cache.
		assertEquals(0, requests("/images/news-harbour.png"));
		c.pause().stop().destroy();
	}

	@Test
	public void evictedImagesLeaveTheDisk() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		shownHarbourIcon(c.get());
		File dir = AppContainer.getInstance().getStorage().getCacheDirProvider().getCacheDir(app());
		final File image = new File(dir, Md5Utils.md5HexPadded(HARBOUR));
		// The thumbnail lies next to the full image, under the same name followed by _thumb.
		final File thumb = new File(image.getPath() + "_thumb");
		assertTrue(image.exists() && thumb.exists());
		final ImageCache cache = AppContainer.getInstance().getImages().getImageCache();
		// With a limit of one byte every entry is over capacity. The short reap cycle makes
		// eviction happen within the 5 second wait, which needs both the keys and both files gone.
		cache.setMaxCapacityBytes(1);
		cache.setReapCycle(10);
		waitFor(() -> cache.getKeys().isEmpty() && !image.exists() && !thumb.exists(), 5000);
		c.pause().stop().destroy();
	}

	@Test
	public void smallImagesStayHiddenAndEachUrlIsRequestedOnce() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		File small = new File(main.getFilesDir(), "small.png");
		try (FileOutputStream out = new FileOutputStream(small)) {
			Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
		}
		Entity tiny = new Entity();
		tiny.setThumbnailUrl("file://" + small.getAbsolutePath());
		Entity photo = new Entity();
		photo.setImageUrl(HOST + "/images/album/photo2.png");
		final EntryListAdapter adapter = new EntryListAdapter(main, new ImageCallback(main));
		adapter.setEntries(Arrays.asList(tiny, photo));
		final ListView parent = new ListView(main);
		final View[] rows = new View[2];
		final ImageCache cache = AppContainer.getInstance().getImages().getImageCache();
		waitFor(() -> {
			// Each pass hands the previous row back as convertView, the way a recycling list
			// would.
			for (int i = 0; i < 2; i++) rows[i] = adapter.getView(i, rows[i], parent);
			return rows[1].findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE
					&& ((ImageCacheRef) cache.get(tiny.getThumbnailUrl())).getDimensions().first == 40;
		}, 10000);
		// One more pass, so the tiny row is drawn with its image already in the cache.
		for (int i = 0; i < 2; i++) rows[i] = adapter.getView(i, rows[i], parent);
		assertEquals(View.GONE, rows[0].findViewById(R.id.entryIcon).getVisibility());
		// All those getView calls caused only one download of the photo.
		assertEquals(1, requests("/images/album/photo2.png"));
		c.pause().stop().destroy();
	}
}
