/*
 * Creates a new entry on request; creation may throw any exception.
 */
package com.db.tradingplus.common.threadpool;

public interface PoolEntryFactory {
    public Object create() throws Exception;
}
