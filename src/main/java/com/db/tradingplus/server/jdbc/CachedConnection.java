/*
 * Extends the JDBC Connection with calls to hand prepared and callable statements back, and with
 * statement-preparing overloads that take an int autoKeys flag.
 */
package com.db.tradingplus.server.jdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface CachedConnection extends Connection {

    void releasePreparedStatement(PreparedStatement preparedStatement) throws SQLException;

    void releaseCallableStatement(CallableStatement callableStatement) throws SQLException;

    PreparedStatement prepareStatement(String sql, int autoKeys) throws SQLException;

    CallableStatement prepareCall(String sql, int autoKeys) throws SQLException;
}
