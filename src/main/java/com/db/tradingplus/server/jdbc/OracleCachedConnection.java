package com.db.tradingplus.server.jdbc;

import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

/**
 * A CachedConnection over a connection from the Oracle implicit connection cache; closing it hands
 * the connection back to the cache.
 */
public class OracleCachedConnection extends SimpleOracleCachedConnection {

    public OracleCachedConnection(String poolName, OracleConnection connection, int queryTimeoutSeconds) throws SQLException {
        // Adds nothing to the superclass. Auto-commit off, statement timeouts and the single close
        // apply unchanged.
        super(poolName, connection, queryTimeoutSeconds);
    }
}
