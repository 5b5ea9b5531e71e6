/*
 * Checks two time-limited maps and one size-limited map. The timed maps get a lifetime in
 * milliseconds and are filled. The test then sleeps past that lifetime and expects the entries
 * gone, and a second test re-puts keys partway through to show that the clock restarts. The sized
 * map tests fill past a capacity of two, then check which key is evicted and what the turnover and
 * hit-count metrics recorded.
 */
package com.db.tradingplus.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Timed maps forgetting old entries and the sized map evicting when full.
 */
public class MapsTest {

    @Test
    public void timedMapsForgetEntriesAfterTheirLifetime() throws Exception {
        // A raw Map array lets both implementations run through the same put, get and sleep loops,
        // each with a 50 ms lifetime.
        Map[] maps = {new TimedHashMap(50), new ConcurrentTimedHashMap(50)};
        for (int i = 0; i < maps.length; i++) {
            maps[i].put("k", "v");
            assertEquals("v", maps[i].get("k"));
        }
        // 120 ms is more than twice the 50 ms lifetime, which leaves slack for a slow scheduler.
        Thread.sleep(120);
        for (int i = 0; i < maps.length; i++) {
            assertNull(maps[i].get("k"));
            assertTrue(maps[i].isEmpty());
        }
    }

    /** A key put again, by putAll or over a null value, lives its whole lifetime from the re-put. */
    @Test
    public void timedMapRePutRestartsTheLifetime() throws Exception {
        // The lifetime is 400 ms. The re-puts come at about 300 ms and the reads at about 500 ms.
        // By then the first puts have expired, but the re-puts are only 200 ms old, so the reads
        // pass only if re-putting reset the clock.
        TimedHashMap map = new TimedHashMap(400);
        map.put("null", null);
        map.putAll(Collections.singletonMap("all", "v1"));
        Thread.sleep(300);
        map.put("null", "v");
        map.putAll(Collections.singletonMap("all", "v2"));
        Thread.sleep(200);
        assertEquals("v", map.get("null"));
        assertEquals("v2", map.get("all"));
    }

    @Test
    public void sizedMapEvictsOtherKeysBeforeHighlyAvailableOnes() {
        // Capacity 2, with "keep" listed as highly available, so the third key's arrival must
        // evict "a" rather than "keep".
        SizedMap map = new SizedMap(new HashMap(), new Object[] {"keep"}, 2);
        map.put("keep", "1");
        map.put("a", "2");
        assertEquals("2", map.get("a"));
        map.put("b", "3");
        // A TreeSet sorts the keys, so the expected string does not depend on HashMap order.
        assertEquals("[b, keep]", new TreeSet(map.keySet()).toString());
        // three puts and one eviction; "a" was read once before it went
        assertEquals(4, map.getTurnoverMetric().getTotal());
        assertEquals(1, map.getHitCountMetric().getMax());
    }

    @Test
    public void sizedMapPutAllPutsEveryEntry() {
        SizedMap map = new SizedMap(new HashMap(), new Object[0], 2);
        // Map.of gives two entries, which fills the capacity of 2 exactly.
        map.putAll(Map.of("x", "1", "y", "2"));
        assertEquals("1", map.get("x"));
        assertEquals("2", map.get("y"));
        map.putAll(Map.of("z", "3"));
        assertEquals(2, map.size());
        // After the third key only one of "x" and "y" can remain. The test does not pin which one,
        // because the backing HashMap has no order and no key is marked highly available.
        assertFalse(map.containsKey("x") && map.containsKey("y"));
    }
}
