/*
 * Wraps a caller-supplied map as a cache capped at maximumSize, storing each value inside a
 * CacheElement that records creation time, last access and hit count. When a new key arrives at a
 * full cache, the element ordered lowest by AccessTimeComparator is evicted: the least recently
 * read of the ordinary keys, or of the highly available ones once no ordinary key is left.
 * Lifetime and hit counts of removed elements accumulate in metrics that are combined with live
 * elements on request. None of the methods synchronize.
 */
package com.db.tradingplus.common.util;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.server.util.PeriodMetric;
import com.db.tradingplus.server.util.SimpleMetric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SizedMap implements Map {

	private static final Log log = LogFactory.getLog(SizedMap.class);
	private int maximumSize;
	private Map cacheElementByKey;
	private Set highlyAvailableKeys;
	private Comparator comparator = new AccessTimeComparator();
	private SimpleMetric lifetime = new SimpleMetric();
	private SimpleMetric hitCount = new SimpleMetric();
	private PeriodMetric turnover = new PeriodMetric(10);
	
	/**
	 * The supplied map is cleared and then owned by this instance; it holds CacheElement wrappers,
	 * not the caller's values, so it must not be used directly.
	 */
	public SizedMap(Map mapImpl, Object[] highlyAvailableKeys, int maximumSize) {
		mapImpl.clear();
		this.cacheElementByKey = mapImpl;
		this.highlyAvailableKeys = new HashSet(Arrays.asList(highlyAvailableKeys));
		this.maximumSize = maximumSize;
	}
	
	public int getMaximumSize() {
		return maximumSize;
	}
	
	/**
	 * Shrinking does not evict at once: each later put of a new key removes just one element, so
	 * the size can stay above the new maximum.
	 */
	public void setMaximumSize(int maximumSize) {
		this.maximumSize = maximumSize;
	}
	
	public Object put(Object key, Object value) {
		CacheElement cacheElement = (CacheElement) cacheElementByKey.get(key);
		// An existing key has its value replaced in place with no eviction, turnover update or
		// access-time change, so overwriting does not count as a read.
		if (cacheElement != null) {
			Object prevValue = cacheElement.value;
			cacheElement.value = value;			
			return prevValue;
		}
		// maximumSize must be positive, otherwise an empty map already counts as full and
		// Collections.min throws on the empty values; each eviction scans all elements.
		if (cacheElementByKey.size() >= maximumSize) {
			CacheElement lastUsedElement = (CacheElement) Collections.min(cacheElementByKey.values(), comparator);
			if (lastUsedElement.highlyAvailable) {
				log.info("Removing the highly available key '" + lastUsedElement.key + "' because the cache is full");
			}
			// Going through remove records the evicted element in the lifetime, hit-count and
			// turnover metrics.
			remove(lastUsedElement.key);
		}
		// The key was absent above, so prevElement is null here when no other code touches the map
		// in between.
		CacheElement prevElement = (CacheElement) cacheElementByKey.put(key, new CacheElement(key, value, highlyAvailableKeys.contains(key)));
		turnover.update(1);
		return prevElement == null ? null : prevElement.value;
	}
	
	public Object get(Object key) {
		// Only get refreshes the access time and hit count; containsKey, values and entrySet leave
		// them alone.
		CacheElement element = (CacheElement) cacheElementByKey.get(key);
		if (element != null) {
			element.hit();
			return element.value;
		}
		return null;
	}

	public int size() {
		return cacheElementByKey.size();
	}
	
	public void clear() {
		// Cleared elements bypass remove, so their lifetimes and hits are not added to the
		// metrics.
		cacheElementByKey.clear();
	}
	
	public Object remove(Object key) {
		CacheElement cacheElement = (CacheElement) cacheElementByKey.remove(key);
		if (cacheElement != null) {
			lifetime.update(cacheElement.getLifetimeInSeconds());
			hitCount.update(cacheElement.hitCount);
			turnover.update(1);
		}
		return cacheElement == null ? null : cacheElement.value;
	}
	
	public Set		keySet() {
		return Collections.unmodifiableSet(cacheElementByKey.keySet());
	}

	public Set		entrySet() {
		// Returns a detached HashSet of Entry wrappers; removing from it does not affect the map,
		// but setValue on an entry writes into the live element.
		Set entrySet = cacheElementByKey.entrySet();
		Set result = new HashSet(entrySet.size());
		
		for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			CacheElement cacheElement = (CacheElement) entry.getValue();
			SizedMap.Entry newEntry = new SizedMap.Entry();
			newEntry.cacheElement = cacheElement;
			result.add(newEntry);
		}
		
		return result;
	}
			
	/**
	 * A snapshot list of the unwrapped values, not a live view.
	 */
	public Collection		values() {
		List list = new ArrayList(cacheElementByKey.size());
		for (Iterator iterator = cacheElementByKey.values().iterator(); iterator.hasNext();) {
			CacheElement cacheElement = (CacheElement) iterator.next();
			list.add(cacheElement.value);
		}
		return list;
	}
	
	public boolean containsKey(Object key) {
		return cacheElementByKey.containsKey(key);
	}

	public boolean containsValue(Object value) {
		throw new UnsupportedOperationException("The operation is not implemented yet");
	}

	public boolean isEmpty() {
		return cacheElementByKey.size() == 0;
	}
	
	public void putAll(Map map) {
		// Each entry goes through put, so eviction applies one entry at a time.
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			put(entry.getKey(), entry.getValue());
		}
	}

	public SimpleMetric getLifetimeMetric() {
		// Starts from a copy built from the accumulated metric of removed elements and adds the
		// current lifetimes of live ones, leaving the stored metric unchanged.
		SimpleMetric metric = new SimpleMetric(lifetime);
		for (Iterator it = cacheElementByKey.values().iterator(); it.hasNext(); ) {
			CacheElement element = (CacheElement) it.next();
			metric.update(element.getLifetimeInSeconds());
		}
		return metric;
	}
	
	public PeriodMetric getTurnoverMetric() {
		// Returns the internal metric itself rather than a copy.
		return turnover;
	}
	
	public SimpleMetric getHitCountMetric() {
		SimpleMetric metric = new SimpleMetric(hitCount);
		for (Iterator it = cacheElementByKey.values().iterator(); it.hasNext(); ) {
			CacheElement element = (CacheElement) it.next();
			metric.update(element.hitCount);
		}
		return metric;
	}
	
	/**
	 * creationTime and lastAccessTime start equal; hit advances lastAccessTime, counts hits and
	 * keeps the largest gap between consecutive accesses in maximumHitGap.
	 */
	static class CacheElement {
		private long creationTime;
		private long lastAccessTime;
		private long maximumHitGap;
		private int hitCount;
		private Object value;
		private Object key;
		private boolean highlyAvailable;
		
		public CacheElement(Object key, Object value, boolean highlyAvailable) {
			this.creationTime = this.lastAccessTime = System.currentTimeMillis();
			this.key = key;
			this.value = value;
			this.highlyAvailable = highlyAvailable;
		}
		
		public int getLifetimeInSeconds() {
			// Whole seconds, truncated: an element 1999 ms old reports 1.
			return (int) ((System.currentTimeMillis() - creationTime) / 1000);
		}
		
		public void hit() {
			long time = System.currentTimeMillis();
			this.maximumHitGap = Math.max(time - lastAccessTime, maximumHitGap);
			this.lastAccessTime = time;
			++ hitCount;
		}
	}
	
	static class AccessTimeComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			CacheElement cacheElement1 = (CacheElement) o1;
			CacheElement cacheElement2 = (CacheElement) o2;
			boolean highlyAvailable1 = cacheElement1.highlyAvailable;
			boolean highlyAvailable2 = cacheElement2.highlyAvailable;
			// Highly available elements always order after ordinary ones, so Collections.min picks
			// an ordinary element whenever one exists; within the same group the older
			// lastAccessTime orders first.
			if (highlyAvailable1 && ! highlyAvailable2) {
				return +1;
			} else if (! highlyAvailable1 && highlyAvailable2) {
				return -1;
			}
			long lastAccessTime1 = cacheElement1.lastAccessTime;
			long lastAccessTime2 = cacheElement2.lastAccessTime;
			if (lastAccessTime1 > lastAccessTime2) {
				return +1;
			}
			if (lastAccessTime1 < lastAccessTime2) {
				return -1;
			}
			return 0;
		}
	}

	/**
	 * equals and hashCode are not overridden, so entries compare by identity inside the HashSet
	 * built by entrySet.
	 */
	static class Entry implements Map.Entry {
		private CacheElement cacheElement;
		
		public Object	getKey() {
			return cacheElement.key;
		}
		
		public Object	getValue() {
			return cacheElement.value;
		}
		
		public Object	setValue(Object value) {
			Object oldValue = cacheElement.value;
			cacheElement.value = value;
			return oldValue;
		}
	}

}
