/*
 * Checks the byte form of a product heartbeat. The bytes are the product, then the number of
 * flags, then the flag bits, and both directions use a pattern that names the flags in order.
 */
package com.db.tradingplus.common.heartbeat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.db.tradingplus.common.enum_.ProductType;

import org.junit.Test;

public class ProductHeartbeatConverterTest {
    /**
     * The order in which the flags are written and read.
     */
    private static final HeartbeatFlagType[] PATTERN = {
        HeartbeatFlagType.SERVER_LIVE, HeartbeatFlagType.PRICING_ENABLED, HeartbeatFlagType.SERVER_STARTUP
    };

    private static ProductHeartbeat heartbeat() {
        ProductHeartbeat heartbeat = new ProductHeartbeat();
        heartbeat.setProductType(ProductType.FXO);
        heartbeat.setFlag(HeartbeatFlagType.SERVER_LIVE, true);
        heartbeat.setFlag(HeartbeatFlagType.PRICING_ENABLED, false);
        heartbeat.setFlag(HeartbeatFlagType.SERVER_STARTUP, true);
        return heartbeat;
    }

    @Test
    public void heartbeatBecomesProductFlagCountAndFlagBitsAndBack() {
        byte[] bytes = ProductHeartbeatConverter.convert(heartbeat(), PATTERN);
        // 5 is 101 in binary, one bit per flag: the two true flags are set and PRICING_ENABLED is
        // clear. The first byte, 3, reads back as FXO in the round trip below.
        assertArrayEquals(new byte[] {3, 3, 5}, bytes);
        // The read heartbeat equals a newly built one, so conversion keeps the product and all
        // three flags.
        assertEquals(heartbeat(), ProductHeartbeatConverter.convert(bytes, PATTERN));
    }

    @Test
    public void readerKeepsTheFlagsOfItsPatternAndNeedsAllOfThem() {
        // A reader whose pattern names fewer flags than the bytes hold keeps only those flags.
        ProductHeartbeat read = ProductHeartbeatConverter.convert(new byte[] {3, 3, 5},
                new HeartbeatFlagType[] {HeartbeatFlagType.SERVER_LIVE});
        assertTrue(read.getFlag(HeartbeatFlagType.SERVER_LIVE));
        try {
            // A flag the reader did not keep throws rather than reading false.
            read.getFlag(HeartbeatFlagType.SERVER_STARTUP);
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            // The count 2 is shorter than the three-flag pattern, so reading fails.
            ProductHeartbeatConverter.convert(new byte[] {3, 2, 1}, PATTERN);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
