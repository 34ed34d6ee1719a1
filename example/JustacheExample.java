/*
 * Runs a Justache cache through put, get, a miss reported as JustacheKeyNotFoundException, and
 * remove, then shows a second cache built with a size limit of 2 and an entry read after sleeping
 * past the 500 given at construction; both caches are stopped with die at the end.
 */
import com.valmedor.justache.Justache;
import com.valmedor.justache.JustacheKeyNotFoundException;

public class JustacheExample {

	public static void main(String[] args) throws Exception {
		Justache<String, String> cache = new Justache<String, String>(500);
		cache.put("one", "uno");
		cache.put("two", "dos");
		System.out.println("get one: " + cache.get("one"));
		System.out.println("get two: " + cache.get("two"));
		try {
			cache.get("three");
		} catch (JustacheKeyNotFoundException e) {
			System.out.println("get three: not found");
		}
		System.out.println("remove two: " + cache.remove("two"));

		Justache<String, String> small = new Justache<String, String>(500, 2);
		small.put("a", "1");
		small.put("b", "2");
		// This is the third put into a cache limited to two entries, so the example expects "a",
		// the first one put, to be gone.
		small.put("c", "3");
		try {
			small.get("a");
		} catch (JustacheKeyNotFoundException e) {
			System.out.println("maxSize 2: a evicted, c is " + small.get("c"));
		}

		// 800 is longer than the 500 passed when cache was built, so "one" is expected to have
		// expired.
		Thread.sleep(800);
		try {
			cache.get("one");
		} catch (JustacheKeyNotFoundException e) {
			System.out.println("after 800 ms: one expired");
		}
		cache.die();
		small.die();
	}
}
