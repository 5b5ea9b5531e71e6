/*
 * Sums values over a sliding window of whole seconds. update adds to the ring slot for the current
 * second and first resets a slot that still holds an older second. getTotal adds only the slots
 * stamped within the last N seconds.
 */
package com.db.tradingplus.server.util;

/**
 * Total of the values given to update over the last N periods of one second each.
 */
public class PeriodMetric {
    private static final long PERIOD_MILLIS = 1000;
    private long[] totals;
    private long[] periods;

    public PeriodMetric(int periods) {
        this.totals = new long[periods];
        this.periods = new long[periods];
    }

    public void update(long value) {
        long period = System.currentTimeMillis() / PERIOD_MILLIS;
        // With 5 slots, second 1003 uses slot 3, and that slot is reused at second 1008.
        int i = (int) (period % totals.length);
        if (periods[i] != period) {
            periods[i] = period;
            totals[i] = 0;
        }
        totals[i] += value;
    }

    public long getTotal() {
        long period = System.currentTimeMillis() / PERIOD_MILLIS;
        long total = 0;
        for (int i = 0; i < totals.length; i++) {
            // Slots last written N or more seconds ago are skipped, and so are slots never
            // written, whose stamp stays 0.
            if (period - periods[i] < totals.length) {
                total += totals[i];
            }
        }
        return total;
    }
}
