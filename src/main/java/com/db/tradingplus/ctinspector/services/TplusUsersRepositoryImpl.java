/*
 * Manages one Oracle connection pool to a TPlus database and runs two configured statements
 * against it: one lists users with their state, and one sets a user's lock flag. The Avalon
 * configure call reads the pool sizes, retry and timeout settings and both SQL texts. Connect then
 * builds the pool from a DatabaseDescriptor, replacing any earlier pool. Each query method borrows
 * a connection and closes it in finally, and logs any SQLException before wrapping it in a
 * RuntimeException. A JVM shutdown hook disconnects the pool.
 */
package com.db.tradingplus.ctinspector.services;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.ctinspector.domain.DatabaseDescriptor;
import com.db.tradingplus.ctinspector.domain.InspectorUser;
import com.db.tradingplus.server.jdbc.CachedConnection;
import com.db.tradingplus.server.jdbc.OracleConnectionPool;
import com.db.tradingplus.server.jdbc.Query;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class TplusUsersRepositoryImpl implements TplusUsersRepository, Configurable {
    private final Log log = LogFactory.getLog(TplusUsersRepositoryImpl.class);

    /**
     * Null before connect and after disconnect; both query methods dereference it, so connect must
     * have succeeded first.
     */
    private OracleConnectionPool tplusConnectionPool;

    /**
     * The last descriptor passed to connect; it is kept after disconnect, appears in log text and
     * supplies env and node to each listed user.
     */
    private DatabaseDescriptor databaseDescriptor;

    private String selectTplusUsersSql;
    /**
     * Template query; lockTplusUser adds its parameters to a copy of it rather than to this shared
     * field.
     */
    private Query lockTplusUserSql;

    /**
     * Filled by configure and passed unchanged to the pool constructor, so configure must run
     * before connect.
     */
    private int minConnections;
    private int maxConnections;
    private int statementCacheSize;
    private int retryAttempts;
    private int queryTimeoutInSeconds;

    public TplusUsersRepositoryImpl() {
        // Each instance registers its own hook, which disconnects that instance when the JVM shuts
        // down.
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownHandler()));
    }

    /**
     * getValueAsInteger throws ConfigurationException when a child has no value or the value is
     * not an integer.
     */
    public void configure(Configuration configuration) throws ConfigurationException {
        minConnections = configuration.getChild("minConnections").getValueAsInteger();
        maxConnections = configuration.getChild("maxConnections").getValueAsInteger();
        statementCacheSize = configuration.getChild("statementCacheSize").getValueAsInteger();
        retryAttempts = configuration.getChild("retryAttempts").getValueAsInteger();
        queryTimeoutInSeconds = configuration.getChild("queryTimeoutInSeconds").getValueAsInteger();

        selectTplusUsersSql = configuration.getChild("selectTplusUsers").getValue();
        lockTplusUserSql = Query.forConfiguration(configuration.getChild("lockTplusUserSql"));
    }

    public void connect(DatabaseDescriptor databaseDescriptor) {
        // Closes any pool from an earlier connect, so reconnecting to another descriptor does not
        // leave the old pool open.
        disconnect();
        // Set before the pool is built, so after a failed connect this names the failed target
        // while the pool field stays null.
        this.databaseDescriptor = databaseDescriptor;
        log.info("Connecting to TPlus. Database descriptor: " + databaseDescriptor);

        try {
            tplusConnectionPool = new OracleConnectionPool("tplusConnectionPool", databaseDescriptor.getDbUrl(), databaseDescriptor.getDbUserName(), databaseDescriptor.getDbPassword(),
                    minConnections, maxConnections, statementCacheSize, retryAttempts, queryTimeoutInSeconds);

            log.info("Connected to " + databaseDescriptor);
        } catch (SQLException e) {
            log.info("Unable to connect to " + databaseDescriptor, e);

            // Wraps the checked SQLException so the interface methods need no throws clause.
            throw new RuntimeException("Unable to connect to " + databaseDescriptor, e);
        }
    }

    public void disconnect() {
        // Does nothing when no pool is open, so repeated calls, including the one from the
        // shutdown hook, have no effect.
        if (tplusConnectionPool != null) {
            tplusConnectionPool.close();
            tplusConnectionPool = null;

            log.info("Tplus is disconnected from " + databaseDescriptor);
        }
    }

    public InspectorUser[] getTplusUsers() {
        CachedConnection conn = null;
        ResultSet result = null;

        try {
            conn = tplusConnectionPool.getConnection();

            log.info("Executing query " + selectTplusUsersSql);
            PreparedStatement statment = conn.prepareStatement(selectTplusUsersSql);

            result = statment.executeQuery();

            List<InspectorUser> userNameAndStates = new ArrayList<InspectorUser>();
            while (result.next()) {
                InspectorUser user = new InspectorUser();
                // Env and node come from the descriptor, not the row, so every user in one result
                // shares them.
                user.setEnv(databaseDescriptor.getEnv());
                user.setNode(databaseDescriptor.getNode());
                user.setUserName(result.getString("user_id"));
                // Only the first character of the state column is kept; an empty string here would
                // throw StringIndexOutOfBoundsException.
                user.setState(result.getString("state").charAt(0));
                userNameAndStates.add(user);
            }

            // A query with no rows yields a zero-length array, not null.
            return userNameAndStates.toArray(new InspectorUser[userNameAndStates.size()]);
        } catch (SQLException e) {
            log.info("Unable to fetch tplus users from " + databaseDescriptor, e);

            throw new RuntimeException("Unable to fetch tplus users from " + databaseDescriptor, e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    log.info("Unable to close connection to " + databaseDescriptor, e);

                    // Thrown from finally, this replaces any exception already propagating from
                    // the try block.
                    throw new RuntimeException("Unable to close connection to " + databaseDescriptor, e);
                }
            }
        }
    }

    public void lockTplusUser(InspectorUser user, boolean lock) {
        CachedConnection conn = null;
        try {
            conn = tplusConnectionPool.getConnection();

            log.debug("Executing query " + lockTplusUserSql);
            Query lockQuery = lockTplusUserSql.copy();
            // Parameters are added as the lock flag first and then the user name; lock=true adds
            // 'Y' and lock=false adds 'N'. The configured statement must expect its parameters in
            // that order.
            lockQuery.add(lock ? 'Y' : 'N');
            lockQuery.add(user.getUserName());
            lockQuery.executeUpdate(conn);
        } catch (SQLException e) {
            log.info("Unable lock user " + user + " in " + databaseDescriptor + ", lock=" + lock, e);

            throw new RuntimeException("Unable lock user " + user + " in " + databaseDescriptor + ", lock=" + lock, e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    log.info("Unable lock user " + user + " in " + databaseDescriptor + ", lock=" + lock, e);

                    throw new RuntimeException("Unable lock user " + user + " in " + databaseDescriptor + ", lock=" + lock, e);
                }
            }
        }
    }

    /**
     * Disconnects from the database when the JVM shuts down.
     */
    private class ShutdownHandler implements Runnable {
        /**
         * Catches every Exception, so a failed close is logged instead of escaping the hook
         * thread.
         */
        public void run() {
            try {
                disconnect();
            } catch (Exception e) {
                log.error("Disconnect failed for " + databaseDescriptor, e);
            }
        }
    }
}
