/*
 * Exercises Cache through a test Item whose key and size are fixed, recording in a shared list
 * every key whose onRemove is called with remove set. A helper builds a cache from (ttl, key,
 * size) triples and then empties that list, so only removals caused by the test's own calls are
 * checked. The tests cover reaping by expiry and by count or byte limits, get backed by a factory,
 * replacing put, and the timed reaper with pause and resume.
 */
package com.cyvotia.app340912.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app340912.AppTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest extends AppTestSupport {
	static final List<String> removed = new ArrayList<>();

	/**
	 * Its onRemove throws for the key "bad", so a test can check that a failing removal does not
	 * stop cleanup.
	 */
	static final class Item implements Cacheable {
		final String key;
		final long size;
		Item(String key, long size) { this.key = key; this.size = size; }
		public Comparable getKey() { return key; }
		public long getSize(Context c) { return size; }
		public boolean onRemove(Context c, boolean remove) {
			if (key.equals("bad")) throw new IllegalStateException("bad");
			if (remove) removed.add(key);
			return true;
		}
		public boolean save(Context c) { return false; }
		public boolean exists(Context c) { return true; }
	}

	private static Cache cache(int cap, Object... ttlKeySize) {
		Cache cache = new Cache(app(), 4, cap);
		for (int i = 0; i < ttlKeySize.length; i += 3) {
			// The default ttl is set before each put, so each item keeps the ttl that was in force
			// when it was added.
			cache.setDefaultTtl((Long) ttlKeySize[i]);
			cache.put((String) ttlKeySize[i + 1], new Item((String) ttlKeySize[i + 1], (Long) ttlKeySize[i + 2]));
		}
		removed.clear();
		return cache;
	}

	@Test
	public void cleanupReapsExpiredThenClosestToExpiry() throws Exception {
		Cache c = cache(0, 0L, "now", 1L, 40L, "soon", 1L, 60000L, "late", 1L, Long.MAX_VALUE, "never", 1L);
		c.cleanup();
		assertEquals(Arrays.asList("now"), removed);
		Thread.sleep(60);
		c.cleanup();
		assertEquals(Arrays.asList("now", "soon"), removed);
		assertEquals(new HashSet<>(Arrays.asList("late", "never")), c.getKeys());

		// Expiries run b, then a, then c, so the test expects the soonest-expiring key "b" to go,
		// not the first one put or the first by name.
		c = cache(2, 3000L, "c", 1L, 2000L, "a", 1L, 1000L, "b", 1L);
		c.cleanup();
		assertEquals(Arrays.asList("b"), removed);
		// With equal expiry, the test expects the key put later to be the one removed.
		c = cache(1, Long.MAX_VALUE, "a", 1L, Long.MAX_VALUE, "b", 1L);
		c.cleanup();
		assertEquals(Arrays.asList("b"), removed);

		// With a 10-byte limit the sizes total 3+6+6+2=17. The test expects "bad" to drop out
		// despite its throwing onRemove, without being recorded, and then "x" to go, leaving 6+2=8
		// bytes.
		c = cache(0, 1000L, "bad", 3L, 2000L, "x", 6L, 3000L, "y", 6L, 4000L, "z", 2L);
		c.setMaxCapacityBytes(10);
		c.cleanup();
		assertEquals(Arrays.asList("x"), removed);
		assertEquals(new HashSet<>(Arrays.asList("y", "z")), c.getKeys());
	}

	@Test
	public void getCreatesMissingItemsThroughTheFactoryAndPutReplaces() {
		Cache c = cache(0);
		assertNull(c.get("k"));
		c.setCacheFactory(key -> new Item((String) key, 1));
		Cacheable made = c.get("k");
		assertSame(made, c.get("k"));
		assertFalse(c.put("k", new Item("k", 2)));
		assertEquals(2, c.get("k").getSize(null));
		c.clear();
		assertTrue(c.getKeys().isEmpty());
		assertTrue(removed.isEmpty());
	}

	@Test
	public void reapingRunsOnTheTimerUnlessPaused() throws Exception {
		final Cache c = cache(0);
		c.setDefaultTtl(0);
		c.setReapCycle(20);
		c.put("a", new Item("a", 1));
		waitFor(() -> c.getKeys().isEmpty(), 2000);
		c.pause();
		c.put("b", new Item("b", 1));
		Thread.sleep(100);
		assertEquals(new HashSet<>(Arrays.asList("b")), c.getKeys());
		c.resume();
		waitFor(() -> c.getKeys().isEmpty(), 2000);
		assertEquals(Arrays.asList("a", "b"), removed);
		c.setReapCycle(0);
	}
}
