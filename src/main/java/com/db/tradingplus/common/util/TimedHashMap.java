package com.db.tradingplus.common.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * A map that times out: any object that is put into the map remains there for a
 * configurable minimum number of milliseconds after which any access of the map
 * attempts a cleanup of out of date entries.
 */
public class TimedHashMap implements java.util.Map {
    private Map data;
    private LinkedList timedData;
    private long minimumLifetimeInMillis;

    public TimedHashMap(long minimumLifetimeInMillis) {
        data = new HashMap();
        timedData = new LinkedList();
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

        Object ret = data.get(key);
        boolean present = data.containsKey(key);

        data.put(key, value);

        TimedKey timedKey = new TimedKey(key);
        // A re-put key is moved to the tail with a fresh timestamp, which restarts its lifetime.
        if (present)
            timedData.remove(timedKey);
        timedData.add(timedKey);

        return ret;
    }

    public Object get(Object key) {
        purge();

        return data.get(key);
    }

    public Object remove(Object key) {
        purge();

        // Removal matches by key only, because TimedKey equality ignores the timestamp.
        timedData.remove(new TimedKey(key));

        return data.remove(key);
    }

    public void putAll(Map map) {
        // Each entry goes through put, so a key already present restarts its lifetime.
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            put(entry.getKey(), entry.getValue());
        }
    }

    public int size() {
        purge();

        return data.size();
    }

    /**
     * No purge is needed since both structures are emptied together.
     */
    public void clear() {
        timedData.clear();
        data.clear();
    }

    public boolean isEmpty() {
        purge();

        return data.isEmpty();
    }

    public boolean containsKey(Object key) {
        purge();

        return data.containsKey(key);
    }

    public boolean containsValue(Object value) {
        purge();

        return data.containsValue(value);
    }

    public Collection values() {
        purge();

        return data.values();
    }

    protected Object clone() throws CloneNotSupportedException {
        TimedHashMap result = new TimedHashMap(minimumLifetimeInMillis);

        // Both copies are shallow; keys and values are shared with this map.
        result.data = (Map) ((HashMap) data).clone();
        result.timedData = (LinkedList) timedData.clone();

        return result;
    }

    private void purge() {
        long now = System.currentTimeMillis();
        TimedKey timedKey;

        // Keys are appended in insertion order, so the list is ordered by timestamp and purging
        // can stop at the first entry still within its lifetime.
        while (timedData.size() > 0
                && (timedKey = (TimedKey) timedData.getFirst())
                        .getTimestamp() + minimumLifetimeInMillis < now) {
            data.remove(timedKey.getKey());
            timedData.removeFirst();
        }
    }

    private static class TimedKey {
        private Object key;
        private long timestamp;

        public TimedKey(Object key) {
            this.key = key;
            this.timestamp = System.currentTimeMillis();
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Object getKey() {
            return key;
        }

        public boolean equals(Object o) {
            if (!(o instanceof TimedKey))
                return false;

            // Equality and hashing use only the key, so a lookup with a new TimedKey finds the
            // stored one; a null key equals only a null key.
            return key == null ? ((TimedKey) o).key == null : key.equals(((TimedKey) o).key);
        }

        public int hashCode() {
            return key.hashCode();
        }

        public String toString() {
            return key.toString() + '@' + timestamp;
        }
    }
}
