/*
 * Creates 1000 ids from one factory. Each must start with the given prefix and have the length the
 * factory reports, and the set's size must show they are all distinct.
 */
package com.db.tradingplus.common.util.uid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DefaultGUIDFactoryTest {

    @Test
    public void createsDistinctPrefixedIdsOfFixedLength() {
        DefaultGUIDFactory factory = new DefaultGUIDFactory("FX", "42");
        // Duplicates would collapse in the set, so a size of 1000 means no id repeated.
        Set ids = new HashSet();
        for (int i = 0; i < 1000; i++) {
            String id = factory.create();
            assertTrue(id, id.startsWith("FX"));
            assertEquals(factory.getLength(), id.length());
            ids.add(id);
        }
        assertEquals(1000, ids.size());
    }
}
