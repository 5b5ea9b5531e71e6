/*
 * Reads CT user names and states from an Oracle database through a connection pool. configure()
 * loads the pool settings, the credentials and the selectCtUsers query from an Avalon
 * configuration. connect() creates the pool, and disconnect() closes it and drops it.
 * getClearTrustUsers borrows a connection, binds the update time, maps each row with
 * UserNameAndStateRowReader, and closes the connection in finally, so connect must come before any
 * query.
 */
package com.db.tradingplus.ctinspector.services;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.ctinspector.domain.InspectorUser;
import com.db.tradingplus.server.jdbc.CachedConnection;
import com.db.tradingplus.server.jdbc.OracleConnectionPool;
import com.db.tradingplus.server.jdbc.Query;
import com.db.tradingplus.server.jdbc.ResultRow;
import com.db.tradingplus.server.jdbc.ResultRowReader;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ClearTrustRepositoryImpl implements ClearTrustRepository, Configurable {
  private static Log log = LogFactory.getLog(ClearTrustRepositoryImpl.class);

  /**
   * Passed unchanged to the OracleConnectionPool constructor in connect().
   */
  private int minConnections, maxConnections, statementCacheSize, retryAttempts, queryTimeoutInSeconds;
  private String url, username, password;
  private Query selectCtUsers;

  private OracleConnectionPool connectionPool;

  public void configure(Configuration config) throws ConfigurationException {
    minConnections = config.getChild("minConnections").getValueAsInteger();
    maxConnections = config.getChild("maxConnections").getValueAsInteger();
    statementCacheSize = config.getChild("statementCacheSize").getValueAsInteger();
    retryAttempts = config.getChild("retryAttempts").getValueAsInteger();
    queryTimeoutInSeconds = config.getChild("queryTimeoutInSeconds").getValueAsInteger();

    url = config.getChild("url").getValue();
    username = config.getChild("userName").getValue();
    password = config.getChild("password").getValue();
    // The SQL and its settings come from the selectCtUsers child element. The code adds exactly
    // one parameter to this query.
    selectCtUsers = Query.forConfiguration(config.getChild("selectCtUsers"));
  }

  public void connect() {
    try {
      // Uses the pool name "inspectorConnectionPool", the same name that InspectorRepositoryImpl
      // passes.
      connectionPool = new OracleConnectionPool("inspectorConnectionPool", url, username, password, minConnections,
          maxConnections, statementCacheSize, retryAttempts, queryTimeoutInSeconds);

      log.info("Connected to " + url + " as " + username);
    } catch (SQLException ex) {
      log.info("Unable to connect to " + url + " as " + username, ex);
      throw new RuntimeException("Unable to connect to " + url + " as " + username, ex);
    }
  }

  public void disconnect() {
    // The null check makes a repeated disconnect harmless. Setting the field to null lets a later
    // connect() build a new pool.
    if (connectionPool != null) {
      connectionPool.close();
      connectionPool = null;
      log.info("Disconnected from " + url);
    }
  }

  /**
   * fiUpdateTime is the only bound parameter. A result with no rows yields a zero-length array,
   * not null.
   */
  public InspectorUser[] getClearTrustUsers(Date fiUpdateTime) {
    CachedConnection connection = null;
    try {
      connection = connectionPool.getConnection();

      // Parameters are added to the object returned by copy(), never to the configured
      // selectCtUsers field itself.
      Query query = selectCtUsers.copy();
      query.add(fiUpdateTime);
      log.info("Executing query " + query);

      List users = query.executeAndRead(connection, new UserNameAndStateRowReader());
      return (InspectorUser[]) users.toArray(new InspectorUser[users.size()]);
    } catch (SQLException ex) {
      log.info("Unable to fetch CT users from " + url, ex);
      throw new RuntimeException("Unable to fetch CT users from " + url, ex);
    } finally {
      // This runs after both a return and a throw. A close failure throws here, and that exception
      // replaces any exception thrown in the try block.
      try {
        if (connection!=null) {
          connection.close();
        }
      } catch (SQLException ex) {
        log.info("Unable to close connection to " + url, ex);
        throw new RuntimeException("Unable to close connection to " + url, ex);
      }
    }
  }

  /**
   * Reads two string columns in order: the user id, then the state.
   */
  public class UserNameAndStateRowReader implements ResultRowReader {
    public Object readObject(ResultRow row) throws SQLException {
      String user_id = row.getString();

      // Only the first character of the state is kept; for example, a value "AB" gives 'A'. An
      // empty string throws StringIndexOutOfBoundsException, and a null value throws
      // NullPointerException.
      char ct_state = row.getString().charAt(0);

      return InspectorUser.valueOf(user_id, ct_state);
    }
  }

}
