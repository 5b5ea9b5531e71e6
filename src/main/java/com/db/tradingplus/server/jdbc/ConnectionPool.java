/*
 * Hands out CachedConnection objects, optionally with an explicit retry count, and can be closed.
 */
package com.db.tradingplus.server.jdbc;

import java.sql.SQLException;

public interface ConnectionPool {

    CachedConnection getConnection() throws SQLException;

    CachedConnection getConnection(int retryAttempts) throws SQLException;

    void close();
}
