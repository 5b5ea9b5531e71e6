/*
 * Callback that receives a CachedConnection when that connection is reclaimed.
 */
package com.db.tradingplus.server.jdbc;

public interface ConnectionReclaimListener {

    void connectionReclaimed(CachedConnection connection);
}
