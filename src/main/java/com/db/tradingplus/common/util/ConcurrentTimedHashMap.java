/*
 * Map whose entries count as expired once more than minimumLifetimeInMillis has passed since their
 * last put. Values live in data and their put times in timestamps, while timedKeys orders key/time
 * pairs by time so purge can find old ones through a headSet. get and containsKey hide expired
 * entries immediately, whereas size, isEmpty and the collection views call purge first, which
 * removes expired entries at most once per lifetime period. data and timestamps are changed
 * together under the write lock, so get never sees one without the other.
 */
package com.db.tradingplus.common.util;

import edu.emory.mathcs.backport.java.util.NavigableSet;
import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;
import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentSkipListSet;
import edu.emory.mathcs.backport.java.util.concurrent.atomic.AtomicLong;
import edu.emory.mathcs.backport.java.util.concurrent.locks.ReentrantReadWriteLock;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Thread-safe implementation of map that retains data for a minimum amount of milliseconds.
 *
 */
public class ConcurrentTimedHashMap implements Map {

    private long minimumLifetimeInMillis;
    private final ConcurrentHashMap data = new ConcurrentHashMap();
    /**
     * Key to the Long time of its most recent put; get tests expiry against this time.
     */
    private final ConcurrentHashMap timestamps = new ConcurrentHashMap();
    /**
     * Holds one pair per put, so a key put twice appears twice until purge drops the older pair.
     */
    private final NavigableSet timedKeys = new ConcurrentSkipListSet();
    /**
     * Zero means no purge call has happened yet.
     */
    private AtomicLong lastPurged = new AtomicLong(0L);
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * 
     * @param minimumLifetimeInMillis
     */
    public ConcurrentTimedHashMap(long minimumLifetimeInMillis) {
        super();
        this.minimumLifetimeInMillis = minimumLifetimeInMillis;
    }

    public Set entrySet() {
        purge();
        return data.entrySet();
    }

    public Set keySet() {
        purge();
        return data.keySet();
    }

    public Object put(Object key, Object value) {
        purge();
        long now = System.currentTimeMillis();
        // Added outside the lock; an older pair for the same key stays behind, and purge ignores
        // it because the key's timestamp is newer.
        timedKeys.add(new TimedKey(key, now));
        try {
            lock.writeLock().lock();
            timestamps.put(key, new Long(now));
            return data.put(key, value);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public Object get(Object key) {
        try {
            lock.readLock().lock();
            Long ts = (Long) timestamps.get(key);
            if (ts == null) {
                return null;
            }
            // With a lifetime of 1000 and a put at t=5000, a get at 6000 returns the value (age
            // 1000 is not above 1000), and a get at 6001 returns null even though the entry stays
            // in data until purge.
            if (System.currentTimeMillis() - ts > minimumLifetimeInMillis) {
                return null;
            } else {
                return data.get(key);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public Object remove(Object key) {
        try {
            lock.writeLock().lock();
            // Returns null when the key has no timestamp; the key's pair in timedKeys stays, and
            // purge later skips it because no timestamp is found.
            if (timestamps.remove(key) == null) {
                return null;
            } else {
                return data.remove(key);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void putAll(Map t) {
        purge();
        // Every entry of one putAll shares this single timestamp.
        Long now = new Long(System.currentTimeMillis());
        try {
            lock.writeLock().lock();
            for (Iterator i = t.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                timestamps.put(e.getKey(), now);
                timedKeys.add(new TimedKey(e.getKey(), now.longValue()));
                data.put(e.getKey(), e.getValue());
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public int size() {
        purge();
        return data.size();
    }

    public void clear() {
        try {
            lock.writeLock().lock();
            timestamps.clear();
            timedKeys.clear();
            data.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public boolean isEmpty() {
        purge();
        return data.isEmpty();
    }

    public boolean containsKey(Object key) {
        // A key whose entry has expired but has not been purged yet reports false here.
        return get(key) != null; // this uses the time aware get())
    }

    public boolean containsValue(Object value) {
        purge();
        return data.containsValue(value);
    }

    public Collection values() {
        purge();
        return data.values();
    }

    // clone method from java.lang.Object
    protected Object clone() throws CloneNotSupportedException {
        ConcurrentTimedHashMap result = (ConcurrentTimedHashMap) super.clone();
        result.minimumLifetimeInMillis = this.minimumLifetimeInMillis;
        return result;
    }

    /**
     * Purge all entries that are older than the timeout.
     * Runs at most once per lifetime period; no lock is held around it, because
     * it won't cause damage to any other thread's work if that thread has called a read operation.
     *
     */
    public void purge() {
        /* $SIMON-OFF Synchronize*/
        long now = System.currentTimeMillis();
        // The first call only records a baseline, so the first removal happens at least one full
        // lifetime later.
        lastPurged.compareAndSet(0L, now);
        long previousPurge = lastPurged.get();
        if (now - previousPurge > minimumLifetimeInMillis) {
            // Only the caller that wins this compare-and-set purges; concurrent callers return at
            // once. With a lifetime of 1000 and a baseline of 10000, a call at 11001 wins and
            // removes keys last put before 10001.
            if (lastPurged.compareAndSet(previousPurge, now)) {
                // The probe has no key and is used only for comparison; pairs with a timestamp
                // below now - minimumLifetimeInMillis come before it.
                Set oldKeys = timedKeys.headSet(new TimedKey(now - minimumLifetimeInMillis));
                for (Iterator i = oldKeys.iterator(); i.hasNext();) {
                    TimedKey tkey = (TimedKey) i.next();
                    // The concurrent set's iterator allows removal during the walk.
                    timedKeys.remove(tkey);
                    Object key = tkey.getKey();
                    try {
                        lock.writeLock().lock();
                        // Read under the lock, so a put of the same key in between is kept.
                        Long timestamp = (Long) timestamps.get(key);
                        // Keys put again after the cutoff have a newer timestamp and are kept.
                        if (timestamp != null && timestamp < now - minimumLifetimeInMillis) {
                            data.remove(key);
                            timestamps.remove(key);
                        }
                    } finally {
                        lock.writeLock().unlock();
                    }
                }
            }
        }
    }

    /**
     * Util class to track times.
     *
     */
    private static class TimedKey implements Comparable {

        private Object key;
        private long timestamp;

        public TimedKey(Object key, long timestamp) {
            super();
            // Stored pairs must carry a key; only the boundary probe built by the other
            // constructor has none.
            if (key == null)
                throw new IllegalArgumentException();
            this.key = key;
            this.timestamp = timestamp;
        }

        public TimedKey(long timestamp) {
            super();
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Object getKey() {
            return key;
        }

        public int compareTo(Object that) {
            if (that == null)
                throw new NullPointerException();
            if (!(that instanceof TimedKey))
                throw new IllegalArgumentException();
            if (this == that)
                return 0;
            // Two distinct pairs never compare equal, so several keys with the same timestamp, as
            // from putAll, all stay in the set.
            return timestamp < ((TimedKey) that).timestamp ? -1 : 1;
        }
    }

}
