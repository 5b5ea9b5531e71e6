// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Named, typed values carried by an event; selectors are matched against them.
 */
public class nEventProperties {
    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, int value) {
        values.put(key, Integer.valueOf(value));
    }

    public void put(String key, short value) {
        values.put(key, Short.valueOf(value));
    }

    public void put(String key, long value) {
        values.put(key, Long.valueOf(value));
    }

    public void put(String key, byte[] value) {
        values.put(key, value);
    }

    /**
     * @return the value as it was put (boxed for numbers), or null if absent
     */
    public Object get(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    /**
     * Any number put under the key is read; an absent key throws NullPointerException.
     */
    public int getInt(String key) {
        return ((Number) values.get(key)).intValue();
    }

    public short getShort(String key) {
        return ((Number) values.get(key)).shortValue();
    }
}
