package com.db.tradingplus.server.util;

/**
 * Count, total, minimum and maximum of the values given to update.
 */
public class SimpleMetric {
    private long count;
    private long total;
    private long min;
    private long max;

    public SimpleMetric() {
    }

    /**
     * A copy of the given metric, which further updates leave unchanged.
     */
    public SimpleMetric(SimpleMetric metric) {
        count = metric.count;
        total = metric.total;
        min = metric.min;
        max = metric.max;
    }

    public void update(long value) {
        // The first value sets both min and max, so no sentinel is needed. Until then both read 0.
        min = count == 0 ? value : Math.min(min, value);
        max = count == 0 ? value : Math.max(max, value);
        count++;
        // count and total wrap silently on long overflow.
        total += value;
    }

    public long getCount() {
        return count;
    }

    public long getTotal() {
        return total;
    }

    /**
     * @return the smallest value, 0 before the first update
     */
    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }
}
