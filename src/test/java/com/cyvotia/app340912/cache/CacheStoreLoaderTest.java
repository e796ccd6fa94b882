/*
 * Checks CacheLoader and CacheStore against a fake Loadable and real ImageCacheRef entries. The
 * loader tests run loads one at a time, each waiting for its onSuccess code. They count how often
 * Job.load ran to check the attempt cap, the status and cached checks, and forced loading. The
 * store test saves a cache to a gzip file, reads the first line back, and reloads the file into a
 * non-empty cache. It then corrupts the file in two ways and expects the file to be deleted each
 * time.
 */
package com.cyvotia.app340912.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.cache.load.CacheLoader;
import com.cyvotia.app340912.cache.load.Loadable;
import com.cyvotia.app340912.cache.store.CacheStore;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.image.cache.ImageCacheRef;
import com.cyvotia.app340912.util.Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreLoaderTest extends AppTestSupport {
	/**
	 * Holds comma, pipe and colon characters so the store test can check that keys survive a
	 * delimited line.
	 */
	static final String ODD = "http://h/a,b|c:d.png";

	/**
	 * Counts calls to load, which always returns the same code; status starts at a fixed code, and
	 * the test sets cached.
	 */
	static final class Job implements Loadable {
		final String key;
		int status = 17895697, attempts, loads;
		boolean cached;
		Job(Comparable key) { this.key = (String) key; }
		public Comparable getKey() { return key; }
		public long getSize(Context c) { return 0; }
		public boolean onRemove(Context c, boolean remove) { return true; }
		public boolean save(Context c) { return true; }
		public boolean exists(Context c) { return true; }
		public int load(Context c, ResultCallback cb) { loads++; return 268435457; }
		public boolean isCached() { return cached; }
		public int getStatus() { return status; }
		public void setStatus(int s) { status = s; }
		public int getAttempts() { return attempts; }
		public void incrementAttempts() { attempts++; }
	}

	static final List<Integer> done = new ArrayList<>();
	static final ResultCallback CALLBACK = new ResultCallback() {
		public void onSuccess(Object o, Integer code) { done.add(code); }
		public void onProgress(Object o, Integer code) { }
		public void onResult(String s) { }
		public void onError(Exception e, Integer code) { }
	};

	/**
	 * Each call waits until exactly one more code arrives before starting the next load, so loads
	 * never overlap. The job is then fetched from the loader under "a".
	 */
	private static Job loadTimes(CacheLoader loader, int times) throws Exception {
		done.clear();
		for (int i = 0; i < times; i++) {
			final int expected = done.size() + 1;
			loader.load("a", CALLBACK);
			waitFor(() -> done.size() == expected, 5000);
		}
		return (Job) loader.get("a");
	}

	/**
	 * The anonymous subclass fixes isForceLoad to the given flag; init runs before any load, and
	 * two attempts are allowed.
	 */
	private static CacheLoader loader(final boolean force) {
		CacheLoader loader = new CacheLoader(app(), 4, 0) {
			protected boolean isForceLoad() { return force; }
		};
		loader.init(app());
		loader.setMaxAttempts(2);
		return loader;
	}

	@Test
	public void loaderCapsAttemptsUnlessForced() throws Exception {
		CacheLoader capped = loader(false);
		done.clear();
		capped.load("a", CALLBACK);
		// With no factory set, the code is already in the list without any waiting, so this path
		// reports at once.
		assertEquals(Arrays.asList(268435457), done);
		capped.setCacheFactory(Job::new);
		// Five requests lead to only two loads, because the cap of two attempts is reached.
		Job job = loadTimes(capped, 5);
		assertEquals(2, job.loads);
		assertEquals(268435457, job.status);
		// Setting this status lets one more load run. Setting it again with cached true yields no
		// load and a different code.
		job.status = 16777217;
		loadTimes(capped, 1);
		assertEquals(3, job.loads);
		job.status = 16777217;
		job.cached = true;
		loadTimes(capped, 1);
		assertEquals(3, job.loads);
		assertEquals(16777232, (int) done.get(done.size() - 1));

		CacheLoader forced = loader(true);
		forced.setCacheFactory(Job::new);
		assertEquals(5, loadTimes(forced, 5).loads);
	}

	@Test
	public void aLoadQueuedRightAfterStartRuns() throws Exception {
		for (int i = 0; i < 30; i++) {
			CacheLoader fresh = loader(false);
			fresh.setCacheFactory(Job::new);
			// Repeated thirty times so that a load lost when queued right after init is likely to
			// show up.
			assertEquals(1, loadTimes(fresh, 1).loads);
		}
	}

	@Test
	public void storeRoundTripsAndPurgesACorruptFile() throws Exception {
		CacheStore store = new CacheStore("image.cache") {
			public File getDirectory(Context context) { return context.getCacheDir(); }
		};
		File file = new File(app().getCacheDir(), "image.cache");
		Cache cache = new Cache(app(), 4, 0);
		store.load(app(), cache);
		assertTrue(cache.getKeys().isEmpty());
		for (String url : new String[] {ODD, "http://h/2.png", ""}) {
			ImageCacheRef ref = new ImageCacheRef();
			ref.setUrl(url);
			ref.setStatus(url.length());
			cache.put(url, ref);
		}
		store.save(app(), cache);
		String line;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file))))) {
			line = in.readLine();
		}
		assertEquals(ImageCacheRef.class.getName(), Codec.decodeString(line.split("\\|")[0]));
		// Neither raw URL appears in the file, so keys are written encoded.
		assertFalse(line.contains("h/2") || line.contains("a,b"));
		// decodeString accepts an encoded value followed by a newline and returns the original
		// text.
		assertEquals("a|b", Codec.decodeString(Codec.encode("a|b".getBytes()) + "\n"));

		Cache loaded = new Cache(app(), 4, 0);
		loaded.put("stale", new ImageCacheRef());
		// Loading replaces what the cache held, so "stale" is gone afterwards.
		store.load(app(), loaded);
		assertEquals(new HashSet<>(Arrays.asList(ODD, "http://h/2.png", "")), loaded.getKeys());
		assertEquals(ODD.length(), ((ImageCacheRef) loaded.get(ODD)).getStatus());

		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
			out.write((line + "\nbad|line\n").getBytes());
		}
		try {
			store.load(app(), loaded);
			fail();
		} catch (Exception expected) {
		}
		assertFalse(file.exists());
		// The failed load still leaves the one entry read before the bad line, and the file is
		// deleted.
		assertEquals(1, loaded.getKeys().size());
		try (OutputStream out = new FileOutputStream(file)) {
			out.write("not gzip".getBytes());
		}
		try {
			store.load(app(), loaded);
			fail();
		} catch (java.io.IOException expected) {
		}
		assertFalse(file.exists());
		assertTrue(loaded.getKeys().isEmpty());
	}
}
