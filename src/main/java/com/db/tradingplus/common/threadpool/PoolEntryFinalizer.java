/*
 * Reports an inactive time-to-live and disposes of a given object.
 */
package com.db.tradingplus.common.threadpool;

public interface PoolEntryFinalizer {
    public long getInactiveTimeToLive();
    public void dispose(Object obj);
}
