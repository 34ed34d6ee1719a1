/*
 * Time-limited key-value cache. put stamps each entry with an absolute expiry of now plus ttl
 * milliseconds, and get and remove treat expired entries as absent and throw. The constructor
 * starts a background thread that calls prune every ttl milliseconds until die is called. With a
 * positive maxSize, a key list keeps put order and put evicts from its front until the table fits.
 */
package com.valmedor.justache;

import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class Justache<K, V> {
	
	private final long ttl;
	
	private boolean alive;
	private long maxSize;
	
	private Vector<K> keys;
	private Hashtable<K, JustacheValue<V>> table;
	private Thread thread;
	
	public Justache(long ttl) {
		this.ttl = ttl;
		maxSize = 0;
		table = new Hashtable<K, JustacheValue<V>>();
		thread = new Thread(new Runnable(){
			@Override
			public void run() {
				// The loop ends once die clears alive; its interrupt cuts the sleep short so the
				// flag is rechecked promptly.
				while (alive) {
					prune();
					try {
						Thread.sleep(ttl);
					} catch (InterruptedException e) {
						if (! alive) break;
					}
				}
			}
		});
		alive = true;
		thread.start();
	}
	
	public void die() {
		alive = false;
		thread.interrupt();
	}
	
	public Justache(long ttl, long maxSize) {
		this(ttl);
		this.maxSize = maxSize;
		keys = new Vector<K>();
	}
	
	public void put(K key, V value) {
		// A put at time 1000 with ttl 500 stays readable until the clock passes 1500.
		JustacheValue<V> entry = new JustacheValue<V>((new GregorianCalendar()).getTimeInMillis() + ttl, value);
		table.put(key, entry);
		if (maxSize > 0) {
			// Removing and then appending moves a re-put key to the newest position. With maxSize
			// 2, putting a, b, a, c evicts b.
			keys.remove(key);
			keys.add(key);
			while (table.size() > maxSize) {
				K firstKey = keys.firstElement();
				try {
					table.remove(firstKey);
				} catch (NullPointerException e) {
				}
				keys.remove(firstKey);
			}
		}
	}

	public V get(K key) throws JustacheKeyNotFoundException {
		
		JustacheValue<V> entry = table.get(key);
		// An expired entry that prune has not yet dropped is reported the same as a missing key.
		if (entry == null || entry.expired()) {
			throw new JustacheKeyNotFoundException();
		}
		return entry.get();
	}
	
	public V remove(K key) throws JustacheKeyNotFoundException {
		
		JustacheValue<V> entry = table.get(key);
		if (entry == null || entry.expired()) {
			throw new JustacheKeyNotFoundException();
		}
		return table.remove(key).get();
	}
	
	public Thread getThread() {
		return thread;
	}
	
	public void prune() {
		
		Enumeration<K> keys = table.keys();
		
		while (keys.hasMoreElements()) {
			K key = keys.nextElement();
			JustacheValue<V> entry = table.get(key);
			if (entry != null && entry.expired()) {
				// remove(K) refuses expired entries, so drop them from the table directly
				table.remove(key);
				try {
					// this.keys is only created by the two-argument constructor, so the catch
					// covers the null case.
					this.keys.remove(key);
				} catch (NullPointerException e) {
				}
			}
		}
	}
	
	private class JustacheValue<C> {

		private long expiry;
		private C value;
		
		private JustacheValue(long expiry, C value) {
			this.expiry = expiry;
			this.value = value;
		}
		
		private boolean expired() {
			// Strictly greater, so an entry is still valid at its exact expiry millisecond.
			if ((new GregorianCalendar()).getTimeInMillis() > expiry) {
				return true;
			} else {
				return false;
			}
		}
		
		private C get() {
			return value;
		}
	}

}
