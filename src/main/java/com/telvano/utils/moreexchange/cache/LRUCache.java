/*
 * Keeps at most cacheSize key-value pairs in an access-ordered LinkedHashMap and evicts the least
 * recently used entry when a put pushes the map over the limit. With a positive overflow size,
 * evicted values are saved in a list until it is full, and getFromOverflow hands them back oldest
 * first.
 */
package com.telvano.utils.moreexchange.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LRUCache {
	private static final float hashTableLoadFactor = 0.75f;

	private LinkedHashMap map;
	int cacheSize;
	private final int maxOverflowSize;
	List overflow;

	public LRUCache(int cacheSize) {
		this.maxOverflowSize = 0;
		create(cacheSize, maxOverflowSize);
	}

	public LRUCache(int cacheSize, int overflowSize) {
		this.maxOverflowSize = overflowSize;
		create(cacheSize, overflowSize);
	}

	private void create(final int cacheSize, int maxOverflowSize) {
		this.cacheSize = cacheSize;

		if (maxOverflowSize > 0)
			overflow = new ArrayList(maxOverflowSize);

		// The capacity is sized so cacheSize entries fit without a rehash: for 60 it is ceil(60 /
		// 0.75) + 1 = 81.
		int hashTableCapacity = (int) Math.ceil(cacheSize / hashTableLoadFactor) + 1;

		// Access-ordered map that drops the eldest entry once the cache is full,
		// keeping evicted values in the overflow list while it has room
		map = new LinkedHashMap(hashTableCapacity, hashTableLoadFactor, true) {
			// The map calls this after each put. Because access order is true, get also moves an
			// entry to the newest end, so the eldest entry is the least recently used one. Values
			// evicted after the overflow list is full are dropped.
			protected boolean removeEldestEntry(Map.Entry eldest) {
				boolean removeFlag = false;
				
				if (size() > cacheSize) {
					removeFlag = true;

					if (getMaxOverflowSize() > 0 && overflow.size() < getMaxOverflowSize())
						overflow.add(eldest.getValue());
				}

				return removeFlag;
			}
		};

	}

	public void clear() {
		synchronized (map) {
			map.clear();
		}
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public Object get(Object key) {
		synchronized (map) {
			return map.get(key);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection getAll() {
		synchronized (map) {
			return new ArrayList(map.entrySet());
		}
	}

	public Object getFromOverflow() {
		Object head = null;

		if (maxOverflowSize != 0 && overflowSize() > 0)
			head = overflow.remove(0);

		return head;
	}

	public int getMaxOverflowSize() {
		return maxOverflowSize;
	}

	public int overflowSize() {
		return maxOverflowSize == 0 ? 0 : overflow.size();
	}

	@SuppressWarnings("unchecked")
	public void put(Object key, Object value) {
		synchronized (map) {
			map.put(key, value);
		}
	}

	public Object remove(Object key) {
		synchronized (map) {
			return map.remove(key);
		}
	}

	public int size() {
		return map.size();
	}

	public int usedEntries() {
		synchronized (map) {
			return map.size();
		}
	}
}
