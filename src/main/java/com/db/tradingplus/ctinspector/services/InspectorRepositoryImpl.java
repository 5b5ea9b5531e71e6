/*
 * Maintains the inspector's Oracle tables of Tplus/Fx and CT users, and reads back the latest Fi
 * update time and the inactive users. configure() loads the pool settings and seven named queries
 * from an Avalon configuration, and connect() creates the shared OracleConnectionPool. Each data
 * method borrows a connection and runs a copy of its query with parameters added in a fixed order.
 * The write methods then commit, and every method closes the connection in finally. The two update
 * methods run their update query first and the matching insert query only when no row changed.
 * Every SQLException reaches callers as a RuntimeException.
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

public class InspectorRepositoryImpl implements InspectorRepository, Configurable {
  private static Log log = LogFactory.getLog(InspectorRepositoryImpl.class);

  private int minConnections, maxConnections, statementCacheSize, retryAttempts, queryTimeoutInSeconds;
  private String url, username, password;
  /**
   * Each query is a template read from configuration. The order of the add() calls below must
   * match the placeholders of its SQL.
   */
  private Query insertFxUser, updateFxUser, insertCtUser, updateCtUser, clearCtState, selectInactiveUsers,
      selectLatestFiUpdateTime;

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

    insertFxUser = Query.forConfiguration(config.getChild("insertFxUser"));
    insertCtUser = Query.forConfiguration(config.getChild("insertCtUser"));
    updateCtUser = Query.forConfiguration(config.getChild("updateCtUser"));
    updateFxUser = Query.forConfiguration(config.getChild("updateFxUser"));
    clearCtState = Query.forConfiguration(config.getChild("clearCtState"));
    selectInactiveUsers = Query.forConfiguration(config.getChild("selectInactiveUsers"));
    selectLatestFiUpdateTime = Query.forConfiguration(config.getChild("selectLatestFiUpdateTime"));
  }

  /**
   * Uses the pool name "inspectorConnectionPool", the same name that ClearTrustRepositoryImpl
   * passes.
   */
  public void connect() {
    try {
      connectionPool = new OracleConnectionPool("inspectorConnectionPool", url, username, password, minConnections,
          maxConnections, statementCacheSize, retryAttempts, queryTimeoutInSeconds);

      log.info("Connected to " + url + " as " + username);
    } catch (SQLException ex) {
      log.info("Unable to connect to " + url + " as " + username, ex);
      throw new RuntimeException("Unable to connect to " + url + " as " + username, ex);
    }
  }

  public void disconnect() {
    // A repeated disconnect does nothing. Setting the field to null lets connect() build a new
    // pool later.
    if (connectionPool != null) {
      connectionPool.close();
      connectionPool = null;
      log.info("Disconnected from " + url);
    }
  }

  /**
   * Updates the CT state of one user by name and inserts a row when none was updated.
   */
  public void updateClearTrustUser(InspectorUser inspectorUser) {
    CachedConnection connection = null;
    try {
      connection = connectionPool.getConnection();

      Query query = updateCtUser.copy();
      // The update binds the state and then the user name, while the insert below binds the user
      // name and then the state. Each order follows its own SQL.
      query.add(inspectorUser.getState());
      query.add(inspectorUser.getUserName());

      // The number of changed rows decides the path. For example, 0 for a new name leads to the
      // insert, and 1 or more skips it.
      int rowsUpdated = query.executeUpdate(connection);

      // insert new user
      if (rowsUpdated == 0) {
        Query insertUser = insertCtUser.copy();
        insertUser.add(inspectorUser.getUserName());
        insertUser.add(inspectorUser.getState());
        insertUser.executeUpdate(connection);
      }
      // commit() is called once, after the update and any insert.
      connection.commit();
      connection.close();
      
      // The message says "Added" for both an updated row and an inserted row.
      log.info("Added CT user " + inspectorUser);
    } catch (SQLException ex) {
      log.info("Unable to update CT user " + inspectorUser, ex);
      throw new RuntimeException("Unable to update CT user " + inspectorUser, ex);
    } finally {
      try {
        if (connection!=null) {
          connection.close();
        }
      } catch (SQLException ex) {
        log.info("Unable to update CT user " + inspectorUser, ex);
        throw new RuntimeException("Unable to update CT user " + inspectorUser, ex);
      }
    }
  }

  /**
   * Runs clearCtState with no parameters, commits once, and touches no other table.
   */
  public void clearClearTrustFlagsForAllUsers() {
    CachedConnection connection = null;
    try {
      connection = connectionPool.getConnection();
      Query query = clearCtState.copy();
      query.executeUpdate(connection);
      connection.commit();
      connection.close();
      log.info("ClearTrust status flag is removed");
    } catch (SQLException ex) {
      log.info("Unable to remove CT status flag", ex);
      throw new RuntimeException("Unable to remove CT status flag", ex);
    } finally {
      try {
        if (connection!=null) {
          connection.close();
        }
      } catch (SQLException ex) {
        log.info("Unable to remove CT status flag", ex);
        throw new RuntimeException("Unable to remove CT status flag", ex);
      }
    }

  }

  /**
   * Updates the state, env and node of a Tplus user by name. When no row changed, it inserts env,
   * node, name and state, in that order.
   */
  public void updateTplusUser(InspectorUser inspectorUser) {
    CachedConnection connection = null;
    try {
      connection = connectionPool.getConnection();

      Query query = updateFxUser.copy();
      query.add(inspectorUser.getState());
      query.add(inspectorUser.getEnv());
      query.add(inspectorUser.getNode());
      query.add(inspectorUser.getUserName());
      // Returns 0 when no row has this user name, and the insert below then runs.
      int rowsUpdated = query.executeUpdate(connection);

      // insert new user
      if (rowsUpdated == 0) {
        Query insertUser = insertFxUser.copy();
        insertUser.add(inspectorUser.getEnv());
        insertUser.add(inspectorUser.getNode());
        insertUser.add(inspectorUser.getUserName());
        insertUser.add(inspectorUser.getState());
        insertUser.executeUpdate(connection);
      }
      // A single commit covers the update and any insert.
      connection.commit();
      connection.close();

      log.info("Added Fx user " + inspectorUser);
    } catch (SQLException ex) {
      log.info("Unable to update Fx user " + inspectorUser, ex);
      throw new RuntimeException("Unable to update Fx user " + inspectorUser, ex);
    } finally {
      try {
        if (connection!=null) {
          connection.close();
        }
      } catch (SQLException ex) {
        log.info("Unable to update CT user " + inspectorUser, ex);
        throw new RuntimeException("Unable to update CT user " + inspectorUser, ex);
      }
    }
  }

  /**
   * Returns the date-time from the first row only and ignores any further rows.
   */
  public Date getLatestFiUpdateTime() {
    CachedConnection connection = null;
    try {
      connection = connectionPool.getConnection();

      Query query = selectLatestFiUpdateTime.copy();
      List dates = query.executeAndRead(connection, new FiResultRowReader());
      // A result with no rows makes get(0) throw IndexOutOfBoundsException. This is not a
      // SQLException, so it passes through unwrapped, although finally still closes the
      // connection.
      return (Date) dates.get(0);
    } catch (SQLException ex) {
      log.info("Unable to select fi update time", ex);
      throw new RuntimeException("Unable to select fi update time", ex);
    } finally {
      try {
        if (connection!=null) {
          connection.close();
        }
      } catch (SQLException ex) {
        log.info("Unable to select fi update time", ex);
        throw new RuntimeException("Unable to select fi update time", ex);
      }
    }

  }

  /**
   * Each returned InspectorUser has only its user name set.
   */
  public InspectorUser[] getInactiveUsers() {
    CachedConnection connection = null;
    try {
      connection = connectionPool.getConnection();

      Query query = selectInactiveUsers.copy();
      List users = query.executeAndRead(connection, new InspectorResultRowReader());
      return (InspectorUser[]) users.toArray(new InspectorUser[users.size()]);

    } catch (SQLException ex) {
      log.info("Unable to select inactive users", ex);
      throw new RuntimeException("Unable to select inactive users", ex);
    } finally {
      try {
        if (connection!=null) {
          connection.close();
        }
      } catch (SQLException ex) {
        log.info("Unable to select inactive users", ex);
        throw new RuntimeException("Unable to select inactive users", ex);
      }
    }

  }

  /**
   * Reads a single date-time column from each row.
   */
  public class FiResultRowReader implements ResultRowReader {
    public Object readObject(ResultRow row) throws SQLException {
      return row.getDateTime();
    }

  }

  /**
   * Reads one string column into a new InspectorUser. The other fields keep whatever the
   * no-argument constructor gives them.
   */
  public class InspectorResultRowReader implements ResultRowReader {
    public Object readObject(ResultRow row) throws SQLException {

      InspectorUser inspectorUser = new InspectorUser();

      inspectorUser.setUserName(row.getString());

      return inspectorUser;
    }
  }

}
