/*
 * Unit tests that drive Justache only through its constructors, put, get, remove, prune, die and
 * getThread. They check that fresh values come back, that misses and expired keys throw
 * JustacheKeyNotFoundException, and that a size limit evicts the oldest put. They also check that
 * prune empties the private table once entries expire, and that die ends the background thread.
 * Every test assigns the shared cache field so that the @After method can stop it.
 */
package com.valmedor.justache;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class JustacheTest {

	private Justache<String, String> cache;

	@After
	public void die() {
		cache.die();
	}

	@Test
	public void getReturnsFreshValue() throws Exception {
		cache = new Justache<String, String>(10000);
		cache.put("a", "1");
		assertEquals("1", cache.get("a"));
	}

	@Test
	public void getOfUnknownKeyThrows() {
		cache = new Justache<String, String>(10000);
		assertThrows(JustacheKeyNotFoundException.class, () -> cache.get("a"));
	}

	@Test
	public void expiredEntryThrows() throws Exception {
		cache = new Justache<String, String>(200);
		cache.put("a", "1");
		Thread.sleep(500);
		assertThrows(JustacheKeyNotFoundException.class, () -> cache.get("a"));
		assertThrows(JustacheKeyNotFoundException.class, () -> cache.remove("a"));
	}

	@Test
	public void removeReturnsValueAndDropsEntry() throws Exception {
		cache = new Justache<String, String>(10000);
		cache.put("a", "1");
		assertEquals("1", cache.remove("a"));
		assertThrows(JustacheKeyNotFoundException.class, () -> cache.get("a"));
		assertThrows(JustacheKeyNotFoundException.class, () -> cache.remove("a"));
	}

	@Test
	public void maxSizeEvictsOldestPut() throws Exception {
		cache = new Justache<String, String>(10000, 2);
		cache.put("a", "1");
		cache.put("b", "2");
		cache.put("c", "3");
		assertThrows(JustacheKeyNotFoundException.class, () -> cache.get("a"));
		assertEquals("2", cache.get("b"));
		assertEquals("3", cache.get("c"));
		// Re-putting "b" makes it newer than "c", so when "d" arrives the test expects "c", not
		// "b", to be evicted, and "b" to keep the new value "4".
		cache.put("b", "4");
		cache.put("d", "5");
		assertThrows(JustacheKeyNotFoundException.class, () -> cache.get("c"));
		assertEquals("4", cache.get("b"));
	}

	@Test
	public void pruneDropsExpiredEntries() throws Exception {
		cache = new Justache<String, String>(200);
		// die is called before put so that only the explicit prune below can remove the expired
		// entry.
		cache.die();
		cache.put("a", "1");
		Thread.sleep(500);
		cache.prune();
		// table is private, so it is read through reflection to check that prune left it empty.
		Field table = Justache.class.getDeclaredField("table");
		table.setAccessible(true);
		assertTrue(((Map<?, ?>) table.get(cache)).isEmpty());
	}

	@Test
	public void dieRightAfterConstructionEndsThread() throws Exception {
		cache = new Justache<String, String>(50);
		cache.die();
		// join waits at most 1000 ms, so a thread that never ends fails the assertion instead of
		// hanging the test.
		cache.getThread().join(1000);
		assertFalse(cache.getThread().isAlive());
	}
}
