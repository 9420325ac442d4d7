package eu.bratavex.miscutils.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cache of the outside miscutils library: an in-memory map with no expiry.
 */
public class EhCache<K, V> {

	private final Map<K, V> entries = new ConcurrentHashMap<K, V>();

	public V get(final K key) {
		return entries.get(key);
	}

	public V put(final K key, final V value) {
		return entries.put(key, value);
	}

	public void clear() {
		entries.clear();
	}

}
