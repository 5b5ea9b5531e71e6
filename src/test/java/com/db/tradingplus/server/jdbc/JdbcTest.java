/*
 * Builds the registry from registry.xml before each test. It checks component lookup, aliases and
 * recovery after a failed build, and SqlTracer configuration. It also checks OracleConnectionPool
 * in its two URL forms and Query's binding, reading and configuration rules. A "$driver=...$"
 * prefix selects a plain JDBC driver, here H2 in memory, while a bare Oracle URL goes through the
 * connection cache.
 */
package com.db.tradingplus.server.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.ctinspector.services.InspectorRepositoryImpl;
import com.db.tradingplus.server.services.jdbc.SqlTracer;
import com.db.tradingplus.server.services.jdbc.SqlTracerImpl;
import com.db.tradingplus.server.system.RegistryImpl;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.junit.Before;
import org.junit.Test;

/**
 * The registry, pool and Query rules the inspector rests on, against the shipped registry.xml and
 * an in-memory H2 database.
 */
public class JdbcTest {

    private RegistryImpl registry;

    @Before
    public void setUp() throws Exception {
        // Set before every test because one test points it at a missing file.
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, "registry.xml");
        registry = new RegistryImpl();
    }

    private static Configuration xml(String text) throws Exception {
        return new DefaultConfigurationBuilder().build(new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    private static OracleConnectionPool pool(String url) throws SQLException {
        // The last argument, 7, is the query timeout the driver-mode test expects on each prepared
        // statement.
        return new OracleConnectionPool("test", url, "sa", "sa", 1, 1, 1, 1, 7);
    }

    @Test(timeout = 30000)
    public void registryBindsEachComponentUnderItsNameAndAliases() {
        // Found through the static Registry.getInstance, yet getId on the local instance knows it,
        // so constructing made this the shared registry.
        Object repository = Registry.getInstance().lookup("ctinspector/InspectorRepository");
        assertTrue(repository instanceof InspectorRepositoryImpl);
        assertEquals("ctinspector/InspectorRepository", registry.getId(repository));
        // registry.xml declares five components.
        assertEquals(5, registry.getAll().length);
        registry.alias("ctinspector/InspectorRepository", "inspector");
        assertSame(repository, registry.lookup("inspector"));
        // An unknown name gives null rather than throwing.
        assertNull(registry.lookup("nothing"));
    }

    @Test(timeout = 30000)
    public void failedBuildLeavesNoRegistrySoTheNextGetInstanceTriesAgain() throws Exception {
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, "no/such/registry.xml");
        try {
            // A missing file makes the constructor throw IllegalArgumentException.
            new RegistryImpl();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, "registry.xml");
        // With the property restored, getInstance builds a working registry again, so the failed
        // build left nothing broken behind.
        assertTrue(Registry.getInstance().lookup("ctinspector/InspectorRepository") instanceof InspectorRepositoryImpl);
    }

    @Test(timeout = 30000)
    public void sqlTracerTracesOnlyListedQueries() throws Exception {
        // The registry's tracer does not list insertFxUser. A tracer configured with a query
        // element traces exactly the queries it names.
        assertFalse(((SqlTracer) registry.lookup("SqlTracer")).isSqlTracingEnabledForQuery("insertFxUser"));
        SqlTracerImpl tracer = new SqlTracerImpl();
        tracer.configure(xml("<SqlTracer><query>insertFxUser</query></SqlTracer>"));
        assertTrue(tracer.isSqlTracingEnabledForQuery("insertFxUser"));
        assertFalse(tracer.isSqlTracingEnabledForQuery("updateFxUser"));
    }

    @Test(timeout = 30000)
    public void driverModeHandsOutTimedConnectionsWithoutAutoCommit() throws Exception {
        // The class name sits between the $ markers and the rest is the JDBC URL. Each test uses
        // its own in-memory database name, so tables are not shared.
        CachedConnection connection = pool("$driver=org.h2.Driver$jdbc:h2:mem:pool;MODE=Oracle").getConnection();
        // Connections come with auto-commit off, so callers must commit their own work.
        assertFalse(connection.getAutoCommit());
        PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM dual");
        assertEquals(7, statement.getQueryTimeout());
        // Releasing a statement closes it.
        connection.releasePreparedStatement(statement);
        assertTrue(statement.isClosed());
        connection.close();
        // A second close is harmless, and the connection stays closed.
        connection.close();
        assertTrue(connection.isClosed());
    }

    @Test(timeout = 30000)
    public void driverModeWithUnknownDriverFails() {
        try {
            // It fails in the constructor, and the message names the driver class that could not
            // be loaded.
            pool("$driver=no.such.Driver$jdbc:none");
            fail();
        } catch (SQLException e) {
            assertTrue(e.getMessage().contains("no.such.Driver"));
        }
    }

    @Test(timeout = 30000)
    public void cacheModeWithoutRetriesFailsWhenNoConnectionCanBeMade() throws Exception {
        OracleConnectionPool pool = new OracleConnectionPool("test", "jdbc:oracle:thin:@127.0.0.1:1:none", "sa", "sa", 0, 1, 1, 1, 7);
        try {
            // With 0 passed, the test expects an immediate SQLException from the unreachable
            // address. The finally block closes the pool's cache.
            pool.getConnection(0);
            fail();
        } catch (SQLException expected) {
        } finally {
            pool.close();
        }
    }

    @Test(timeout = 30000)
    public void queryBindsAndReadsStringCharAndDateTime() throws Exception {
        CachedConnection connection = pool("$driver=org.h2.Driver$jdbc:h2:mem:query;MODE=Oracle").getConnection();
        try {
            Query.forSql("CREATE TABLE t (name VARCHAR(8), state CHAR(1), at TIMESTAMP)").executeUpdate(connection);
            // The time carries 123 ms, so the round trip must keep milliseconds.
            Date at = new Date(1700000000123L);
            // type="sql" makes the element text the statement, and parameters bind in the order
            // they are added.
            Query insert = Query.forConfiguration(xml("<insertT type=\"sql\">INSERT INTO t VALUES (?, ?, ?)</insertT>"));
            insert.add("alice");
            // A char binds to CHAR(1) and reads back as the String "A".
            insert.add('A');
            insert.add(at);
            assertEquals(1, insert.executeUpdate(connection));

            Query select = Query.forSql("SELECT name, state, at FROM t WHERE at > ?");
            // The bound is 1 ms below the stored time. If the timestamp lost its 123 ms it would
            // fall below the bound and no row would return.
            select.add(new Date(at.getTime() - 1));
            List rows = select.executeAndRead(connection, new ResultRowReader() {
                public Object readObject(ResultRow row) {
                    // The getters take no index, so each call reads the next column in order.
                    return Arrays.asList(row.getString(), row.getString(), row.getDateTime());
                }
            });
            assertEquals(Arrays.asList(Arrays.asList("alice", "A", at)), rows);
        } finally {
            connection.close();
        }
    }

    @Test(expected = ConfigurationException.class, timeout = 30000)
    public void queryTypeMustBeSqlOrProc() throws Exception {
        // A type of "table" is refused with ConfigurationException.
        Query.forConfiguration(xml("<q type=\"table\">t</q>"));
    }
}
