/*
 * Wraps one JDBC connection for a named pool. Each statement-creating method passes the driver's
 * statement through timed(), which sets the query timeout on it before returning it; every other
 * Connection method forwards unchanged. The constructor switches auto-commit off, so changes
 * persist only through commit(). The closed flag guards close(), while isClosed() still asks the
 * driver.
 */
package com.db.tradingplus.server.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A CachedConnection over one JDBC connection: auto-commit is off, every statement it creates gets
 * the query timeout, a released statement is closed, and a second close() does nothing.
 */
public class SimpleOracleCachedConnection implements CachedConnection {

    /**
     * Read only by toString, to tell connections of different pools apart in logs.
     */
    private final String poolName;
    private final Connection connection;
    /**
     * Applied through setQueryTimeout; under JDBC, 0 means no limit.
     */
    private final int queryTimeoutSeconds;
    /**
     * Set by the first close(); isClosed() asks the driver instead of reading it.
     */
    private boolean closed;

    /**
     * If setAutoCommit(false) throws, construction fails and no wrapper exists; otherwise callers
     * must commit or roll back themselves.
     */
    public SimpleOracleCachedConnection(String poolName, Connection connection, int queryTimeoutSeconds) throws SQLException {
        this.poolName = poolName;
        this.connection = connection;
        this.queryTimeoutSeconds = queryTimeoutSeconds;
        connection.setAutoCommit(false);
    }

    /**
     * Generic so each creator returns its own statement type without a cast; it returns the same
     * statement object it received.
     */
    private <T extends Statement> T timed(T statement) throws SQLException {
        statement.setQueryTimeout(queryTimeoutSeconds);
        return statement;
    }

    /**
     * Released statements are closed, not kept for reuse, so a caller must not use them
     * afterwards.
     */
    public void releasePreparedStatement(PreparedStatement preparedStatement) throws SQLException {
        preparedStatement.close();
    }

    public void releaseCallableStatement(CallableStatement callableStatement) throws SQLException {
        callableStatement.close();
    }

    /**
     * closed is set before the driver call, so if connection.close() throws, a later close() does
     * not try again.
     */
    public void close() throws SQLException {
        if (!closed) {
            closed = true;
            connection.close();
        }
    }

    /**
     * A pool named main prints as "main: " followed by the driver connection's own text.
     */
    public String toString() {
        return poolName + ": " + connection;
    }

    // A call returns no generated keys, so autoKeys has nothing to apply to.
    public CallableStatement prepareCall(String sql, int autoKeys) throws SQLException { return timed(connection.prepareCall(sql)); }

    /**
     * Every createStatement, prepareStatement and prepareCall overload goes through timed, so a
     * new creator must do the same or its statements run without the timeout.
     */
    public Statement createStatement() throws SQLException { return timed(connection.createStatement()); }
    public Statement createStatement(int type, int concurrency) throws SQLException { return timed(connection.createStatement(type, concurrency)); }
    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException { return timed(connection.createStatement(type, concurrency, holdability)); }
    public PreparedStatement prepareStatement(String sql) throws SQLException { return timed(connection.prepareStatement(sql)); }
    public PreparedStatement prepareStatement(String sql, int autoKeys) throws SQLException { return timed(connection.prepareStatement(sql, autoKeys)); }
    public PreparedStatement prepareStatement(String sql, int[] columns) throws SQLException { return timed(connection.prepareStatement(sql, columns)); }
    public PreparedStatement prepareStatement(String sql, String[] columns) throws SQLException { return timed(connection.prepareStatement(sql, columns)); }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException { return timed(connection.prepareStatement(sql, type, concurrency)); }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException { return timed(connection.prepareStatement(sql, type, concurrency, holdability)); }
    /**
     * The prepareCall overload with autoKeys, earlier in the class, passes only sql on, as this
     * one does.
     */
    public CallableStatement prepareCall(String sql) throws SQLException { return timed(connection.prepareCall(sql)); }
    public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException { return timed(connection.prepareCall(sql, type, concurrency)); }
    public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException { return timed(connection.prepareCall(sql, type, concurrency, holdability)); }

    public String nativeSQL(String sql) throws SQLException { return connection.nativeSQL(sql); }
    /**
     * Can turn auto-commit back on, undoing the constructor's setting for the rest of this
     * connection's life.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException { connection.setAutoCommit(autoCommit); }
    public boolean getAutoCommit() throws SQLException { return connection.getAutoCommit(); }
    /**
     * Commit and rollback act on the wrapped connection directly; the wrapper keeps no transaction
     * state.
     */
    public void commit() throws SQLException { connection.commit(); }
    public void rollback() throws SQLException { connection.rollback(); }
    public void rollback(Savepoint savepoint) throws SQLException { connection.rollback(savepoint); }
    public Savepoint setSavepoint() throws SQLException { return connection.setSavepoint(); }
    public Savepoint setSavepoint(String name) throws SQLException { return connection.setSavepoint(name); }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException { connection.releaseSavepoint(savepoint); }
    /**
     * Reports the driver's state, so it is true after close() and also after abort(), which does
     * not set closed.
     */
    public boolean isClosed() throws SQLException { return connection.isClosed(); }
    public DatabaseMetaData getMetaData() throws SQLException { return connection.getMetaData(); }
    public void setReadOnly(boolean readOnly) throws SQLException { connection.setReadOnly(readOnly); }
    public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
    public void setCatalog(String catalog) throws SQLException { connection.setCatalog(catalog); }
    public String getCatalog() throws SQLException { return connection.getCatalog(); }
    public void setSchema(String schema) throws SQLException { connection.setSchema(schema); }
    public String getSchema() throws SQLException { return connection.getSchema(); }
    public void setTransactionIsolation(int level) throws SQLException { connection.setTransactionIsolation(level); }
    public int getTransactionIsolation() throws SQLException { return connection.getTransactionIsolation(); }
    public SQLWarning getWarnings() throws SQLException { return connection.getWarnings(); }
    public void clearWarnings() throws SQLException { connection.clearWarnings(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { return connection.getTypeMap(); }
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException { connection.setTypeMap(map); }
    public void setHoldability(int holdability) throws SQLException { connection.setHoldability(holdability); }
    public int getHoldability() throws SQLException { return connection.getHoldability(); }
    /**
     * LOBs, arrays and structs are created on the wrapped connection; they are not statements, so
     * no timeout applies.
     */
    public Clob createClob() throws SQLException { return connection.createClob(); }
    public Blob createBlob() throws SQLException { return connection.createBlob(); }
    public NClob createNClob() throws SQLException { return connection.createNClob(); }
    public SQLXML createSQLXML() throws SQLException { return connection.createSQLXML(); }
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException { return connection.createArrayOf(typeName, elements); }
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException { return connection.createStruct(typeName, attributes); }
    /**
     * JDBC gives this timeout in seconds, while setNetworkTimeout takes milliseconds; neither
     * changes the query timeout.
     */
    public boolean isValid(int timeout) throws SQLException { return connection.isValid(timeout); }
    public void setClientInfo(String name, String value) throws SQLClientInfoException { connection.setClientInfo(name, value); }
    public void setClientInfo(Properties properties) throws SQLClientInfoException { connection.setClientInfo(properties); }
    public String getClientInfo(String name) throws SQLException { return connection.getClientInfo(name); }
    public Properties getClientInfo() throws SQLException { return connection.getClientInfo(); }
    /**
     * abort bypasses close(), leaving closed false, so a later close() still reaches the driver.
     */
    public void abort(Executor executor) throws SQLException { connection.abort(executor); }
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { connection.setNetworkTimeout(executor, milliseconds); }
    public int getNetworkTimeout() throws SQLException { return connection.getNetworkTimeout(); }
    /**
     * unwrap and isWrapperFor answer for the wrapped connection, so statements created on an
     * unwrapped object get no query timeout from this class.
     */
    public <T> T unwrap(Class<T> type) throws SQLException { return connection.unwrap(type); }
    public boolean isWrapperFor(Class<?> type) throws SQLException { return connection.isWrapperFor(type); }
}
