/*
 * Supplies CachedConnection wrappers from one of two sources chosen once in the constructor: a
 * JDBC Driver named in a "$driver=" url prefix, which opens a new connection per request, or an
 * Oracle implicit connection cache built on an OracleDataSource. Which mode is live is shown by
 * which field is non-null: driver in the first, dataSource and the cache manager in the second.
 * getConnection times each stage through the shared Profiler and, in cache mode, retries failed
 * lookups up to a limit. The statistics methods and close only act in cache mode.
 */
package com.db.tradingplus.server.jdbc;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.server.services.profiler.Profiler;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.pool.OracleConnectionCacheManager;
import oracle.jdbc.pool.OracleDataSource;

public final class OracleConnectionPool implements ConnectionPool {

    private Log log;
    /**
     * Cache name returned by createCache; the count methods use it to query the cache manager.
     */
    private String ConnectionCacheName;
    private OracleDataSource dataSource;
    /**
     * Never filled here; passed unchanged to each cache lookup.
     */
    private Properties connectionAttributes  = new Properties();
    /**
     * Holds the v$session.program value; it is handed only to the data source, never to the
     * explicit driver.
     */
    private Properties connectionProperties = new Properties();
    private OracleConnectionCacheManager oracleConnectionCacheManager;
    private String name;
    private int connectionWaitTimeout;
    private int retryAttempts;
    private int queryTimeOut;
    private int inactivityTimeout;
    private String url;
    private String user;
    private String password;
    /**
     * Set only in explicit-driver mode; when it is set, getConnection bypasses the cache and the
     * retry loop.
     */
    private Driver driver;

    public OracleConnectionPool(
            String name,
            String url,
            String username,
            String password,
            int minConnectionPoolSize,
            int maxConnectionPoolSize,
            int statementCacheSize,
            int retryAttempts,
            int queryTimeOut) throws SQLException {
        // Defaults connectionWaitTimeout to 5 and inactivityTimeout to 0.
        this(name, url, username, password, minConnectionPoolSize, maxConnectionPoolSize, statementCacheSize, 5, retryAttempts, queryTimeOut, 0);
    }

    public OracleConnectionPool(
            String name,
            String url,
            String username,
            String password,
            int minConnectionPoolSize,
            int maxConnectionPoolSize,
            int statementCacheSize,
            int connectionWaitTimeout,
            int retryAttempts,
            int queryTimeOut,
            int inactivityTimeout) throws SQLException {
        // The logger is named per pool, e.g. the class name followed by ".orders" for a pool named
        // orders.
        this.log = LogFactory.getLog(new StringBuffer().append(getClass().getName()).append(".").append(name).toString());
        this.name = name;
        this.connectionWaitTimeout = connectionWaitTimeout;
        this.retryAttempts = retryAttempts;
        this.queryTimeOut = queryTimeOut;
        this.inactivityTimeout = inactivityTimeout;
        this.url = url;
        this.user = username;
        this.password = password;
        // The program name is the APPLICATION_ID system property, or "FX+" when that property is
        // absent, followed by "/" and the pool name.
        this.connectionProperties.put("v$session.program", new StringBuffer().append(System.getProperty("APPLICATION_ID", "FX+")).append("/").append(name).toString());
        String driverName = null;
        // A url of the form "$driver=<class>$<url>" selects an explicit JDBC driver instead of the Oracle cache
        if (url.startsWith("$driver=")) {
            // Finds the second '$' by searching from index 1; e.g. "$driver=a.B$jdbc:x" gives
            // offset 11, driver "a.B" (read from index 8, just after the 8-character prefix) and
            // url "jdbc:x". Both the local and the field are updated, so logging and connecting
            // use the stripped url. If no second '$' follows, indexOf returns -1 and substring
            // throws StringIndexOutOfBoundsException.
            int offset = url.indexOf('$', 1);
            driverName = url.substring(8, offset);
            url = this.url = url.substring(offset+1);
        }
        if (driverName != null) {
            try {
                log.info("ctor url "+url+" using driver "+driverName);
                // Any failure to load or instantiate the class is rethrown as an SQLException
                // carrying only the message, so the original stack trace is dropped.
                driver = (Driver) Class.forName(driverName).newInstance();
            } catch (Exception e) {
                throw new SQLException(e.getMessage());
            }
        } else {
            log.info("ctor url "+url+" using Oracle Implicit Connection Cache");
            this.dataSource = new OracleDataSource();
            this.dataSource.setConnectionCachingEnabled(true);
            this.dataSource.setImplicitCachingEnabled(true);
            this.dataSource.setURL(url);
            this.dataSource.setUser(username);
            this.dataSource.setPassword(password);
            this.dataSource.setConnectionCachingEnabled(true);
            // DataSource login timeouts are in seconds.
            this.dataSource.setLoginTimeout(10);
            this.dataSource.setConnectionProperties(connectionProperties);
            this.dataSource.setDataSourceName(name);

            Properties connectionCacheProperties = new Properties();
            connectionCacheProperties.put("MinLimit", String.valueOf(minConnectionPoolSize));
            connectionCacheProperties.put("MaxLimit", String.valueOf(maxConnectionPoolSize));
            // InitialLimit is set only for a fixed-size pool, e.g. min 5 and max 5 give
            // InitialLimit 5; otherwise it is left out of the properties.
            if (minConnectionPoolSize == maxConnectionPoolSize) {
                connectionCacheProperties.put("InitialLimit", String.valueOf(minConnectionPoolSize));
            }
            connectionCacheProperties.put("MaxStatementsLimit", String.valueOf(statementCacheSize));
            connectionCacheProperties.put("ConnectionWaitTimeout", String.valueOf(connectionWaitTimeout));
            connectionCacheProperties.put("InactivityTimeout", String.valueOf(inactivityTimeout));

            oracleConnectionCacheManager = OracleConnectionCacheManager.getConnectionCacheManagerInstance();
            ConnectionCacheName = oracleConnectionCacheManager.createCache(dataSource, connectionCacheProperties);
            if (log.isDebugEnabled()) {
                log.debug("Created Database Connection Pool.");
            }
        }
    }

    /**
     * Returns 0 in driver mode, where no cache manager exists, and also when the query fails
     * (after logging it), so 0 does not by itself mean an idle pool.
     */
    public int getActiveConnectionsCount() {
        try {
            return oracleConnectionCacheManager != null ? oracleConnectionCacheManager.getNumberOfActiveConnections(ConnectionCacheName) : 0;
        } catch (SQLException e) {
            log.info("Unexpected SQL exception", e);
        }

        return 0;
    }

    /**
     * Falls back to 0 in the same two cases as the active count.
     */
    public int getCachedConnectionsCount() {
        try {
            return oracleConnectionCacheManager != null ? oracleConnectionCacheManager.getNumberOfAvailableConnections(ConnectionCacheName) : 0;
        } catch (SQLException e) {
            log.info("Unexpected SQL exception", e);
        }

        return 0;
    }

    /**
     * Uses the retry limit given at construction.
     */
    public CachedConnection getConnection() throws SQLException {
        return getConnection(retryAttempts);
    }

    public CachedConnection getConnection(int retryAttempts) throws SQLException {
        Date startDate = Profiler.getInstance().startTimer();

        try {
            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("Retrieving database connection from pool - retries to attempt(").append(retryAttempts).append(")").toString());
            }

            // Driver mode: each call opens a fresh physical connection with only user and
            // password, and makes no retry, so a failure propagates straight out.
            if (driver != null) {
                Properties props = new Properties();
                props.put("user", user);
                props.put("password", password);
                return new SimpleOracleCachedConnection(name, driver.connect(url, props), queryTimeOut);
            }
            OracleConnection oracleConnection = null;
            Date startLookupFromCacheDate = Profiler.getInstance().startTimer();
            try {
                int attempts = 0;
                while (true) {
                    try {
                        oracleConnection = (OracleConnection) dataSource.getConnection(connectionAttributes);
                        // A null result is turned into an SQLException so it goes through the same
                        // retry path.
                        if (oracleConnection == null) {
                            throw new SQLException("No connections available");
                        }
                        if (attempts != 0) {
                            log.warn("reconnected to database");
                        }
                        break;
                    } catch (SQLException e) {
                        // Retries follow at once with no pause. With retryAttempts 3, failures one
                        // and two log 2 and 1 attempts left, and the third failure is rethrown; a
                        // limit of 0 or less still makes one attempt and rethrows its first
                        // failure.
                        attempts++;
                        log.warn(new StringBuffer().append("retrying to connect to database (attempts left = ").append(retryAttempts - attempts).append(")").toString());
                        if (attempts >= retryAttempts) {
                            log.error(new StringBuffer().append("Could not connect to the database ").append(dataSource.getURL()).toString(), e);
                            throw e;
                        }
                        if (attempts >= retryAttempts) {
                            break;
                        }
                    }
                }
            } finally {
                // Lookup time is recorded even when the loop throws.
                Profiler.getInstance().stopTimer("Sql", "Obtain connection to Oracle - look in cache", startLookupFromCacheDate);
            }
            OracleCachedConnection cachedConnection;
            Date startCreateWrapperDate = Profiler.getInstance().startTimer();
            try {
                // Wrapping is timed apart from the lookup; the outer timer stopped in the final
                // block covers the whole call.
                cachedConnection = new OracleCachedConnection(name, oracleConnection, queryTimeOut);
            } finally {
                Profiler.getInstance().stopTimer("Sql", "Obtain connection to Oracle - create wrapper", startCreateWrapperDate);
            }
            return cachedConnection;
        } finally {
            Profiler.getInstance().stopTimer("Sql", "Obtain connection to Oracle", startDate);
        }
    }

    /**
     * Only cache mode has anything to close; setting dataSource to null makes a second call do
     * nothing. A close failure is rethrown as an unchecked RuntimeException.
     */
    public void close()  {
        try {
            if (dataSource != null) {
                if (log.isDebugEnabled()) {
                    log.debug("Closing database connection pool.");
                }
                dataSource.close();
                dataSource = null;
            }
        } catch (SQLException e) {
            throw new RuntimeException(new StringBuffer().append("Could not close connection pool:").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * close runs again when the object is finalized, and it does nothing if the pool was already
     * closed.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }
}
