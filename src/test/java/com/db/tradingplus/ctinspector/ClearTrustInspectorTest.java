/*
 * Prepares, for each test, a temp folder holding a pipe-separated directory file and H2 databases:
 * the inspector's own schema, two "tplus" user tables with states, and a "ct" user table with
 * change timestamps. Each test calls the inspector's main with the test config and one command
 * (inspect, lock, unlock, delete or an invalid one). It then reads back the inspector tables or
 * the directory file. One test builds a TplusUsersRepositoryImpl directly and counts Oracle
 * connection caches. The registry and properties are set before anything runs.
 */
package com.db.tradingplus.ctinspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.db.tradingplus.ctinspector.domain.DatabaseDescriptor;
import com.db.tradingplus.ctinspector.services.TplusUsersRepositoryImpl;
import com.db.tradingplus.server.system.RegistryImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.jdbc.pool.OracleConnectionCacheManager;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.h2.tools.RunScript;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Runs each inspector command through main with the shipped registry, ctinspector-test.conf and H2
 * databases under a temp dir (h2.baseDir), and reads what the databases and the admin directory hold.
 */
public class ClearTrustInspectorTest {

    /**
     * A fresh folder per test, so H2 files and the directory file never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private File directory;

    @Before
    public void setUp() throws Exception {
        // Set before any connection, so H2 resolves the relative ./data/ paths under the temp
        // folder.
        System.setProperty("h2.baseDir", tmp.getRoot().getPath());
        directory = new File(tmp.getRoot(), "directory.txt");
        // Each line holds an id, a true/false flag, a name field (empty for bob) and groups. Lock
        // and unlock flip the flag, and the tests compare whole lines.
        Files.write(directory.toPath(), Arrays.asList("alice|false|Smith|traders", "bob|false||traders,sales", "dave|false|Jones|sales"));
        System.setProperty("sirrus.directory", directory.getPath());
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, "registry.xml");
        // The instance is discarded; building it is what makes the registry available to the
        // inspector.
        new RegistryImpl();

        Connection inspector = connect("inspector");
        // The inspector database gets its tables from the ctinspector-schema.sql resource on the
        // classpath.
        RunScript.execute(inspector, new InputStreamReader(getClass().getClassLoader().getResourceAsStream("ctinspector-schema.sql")));
        inspector.close();
        // uat has alice active and bob inactive, and prod has alice and dave inactive. carl
        // appears in neither tplus table.
        sql("tplus-uat-ln", "CREATE TABLE tplus_user (user_id VARCHAR(64) PRIMARY KEY, state CHAR(1))",
                "INSERT INTO tplus_user VALUES ('alice', 'A'), ('bob', 'I')");
        sql("tplus-prod-ln", "CREATE TABLE tplus_user (user_id VARCHAR(64) PRIMARY KEY, state CHAR(1))",
                "INSERT INTO tplus_user VALUES ('alice', 'I'), ('dave', 'I')");
        // All four are active in ct. Their change times rise from alice to dave, which is the
        // order the cut-off tests rely on.
        sql("ct", "CREATE TABLE ct_user (user_id VARCHAR(64) PRIMARY KEY, state CHAR(1), last_modified TIMESTAMP)",
                "INSERT INTO ct_user VALUES ('alice', 'A', TIMESTAMP '2024-01-10 09:00:00'), ('bob', 'A', TIMESTAMP '2024-02-10 09:00:00'),"
                + " ('carl', 'A', TIMESTAMP '2024-03-10 09:00:00'), ('dave', 'A', TIMESTAMP '2024-04-10 09:00:00')");
    }

    @After
    public void tearDown() {
        // Cleared so later tests in the same JVM do not point at a deleted folder.
        System.clearProperty("h2.baseDir");
        System.clearProperty("sirrus.directory");
    }

    private static void run(String... args) {
        // Every run gets -config ctinspector-test.conf in front, so callers pass only the command.
        List arguments = new ArrayList(Arrays.asList("-config", "ctinspector-test.conf"));
        arguments.addAll(Arrays.asList(args));
        ClearTrustInspector.main((String[]) arguments.toArray(new String[0]));
    }

    private static Connection connect(String db) throws Exception {
        // Both tplus databases connect as tplus/tplus, and the others use their own name as user
        // and password, for example ct/ct. H2 creates the file on first connect.
        String user = db.startsWith("tplus") ? "tplus" : db;
        return DriverManager.getConnection("jdbc:h2:./data/" + db + ";MODE=Oracle", user, user);
    }

    private static void sql(String db, String... statements) throws Exception {
        Connection connection = connect(db);
        for (int i = 0; i < statements.length; i++) {
            connection.createStatement().execute(statements[i]);
        }
        connection.close();
    }

    /** Rows as "col|col|..." lines. */
    private static List rows(String db, String query) throws Exception {
        Connection connection = connect(db);
        ResultSet rs = connection.createStatement().executeQuery(query);
        List rows = new ArrayList();
        while (rs.next()) {
            StringBuffer row = new StringBuffer(rs.getString(1));
            for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                // Null columns after the first come out as "null", as in the "alice|null"
                // expectation.
                row.append('|').append(rs.getString(i));
            }
            rows.add(row.toString());
        }
        connection.close();
        return rows;
    }

    /**
     * Ordering by env, node and user keeps the expected lists stable, with prod before uat.
     */
    private static final String FX = "SELECT env, node, user_id, fx_state FROM fx_user ORDER BY env, node, user_id";
    private static final String CT = "SELECT user_id, ct_state FROM ct_user ORDER BY user_id";

    @Test
    public void inspectFxCopiesAvailableDatabasesSkipsAFailingOneAndUpdatesOnRerun() throws Exception {
        run("inspect", "fx");
        List expected = Arrays.asList("prod|ln|alice|I", "prod|ln|dave|I", "uat|ln|alice|A", "uat|ln|bob|I");
        assertEquals(expected, rows("inspector", FX));
        // No tplus-prod-ny database was prepared. The run must leave no file for it while still
        // storing the other two databases' rows.
        assertFalse(new File(tmp.getRoot(), "data/tplus-prod-ny.mv.db").exists());

        // After this change the rerun must update bob's row in place; the list still has four
        // rows.
        sql("tplus-uat-ln", "UPDATE tplus_user SET state = 'A' WHERE user_id = 'bob'");
        run("inspect", "fx");
        assertEquals(Arrays.asList("prod|ln|alice|I", "prod|ln|dave|I", "uat|ln|alice|A", "uat|ln|bob|A"), rows("inspector", FX));
    }

    @Test
    public void inspectCtStoresUsersChangedSinceLatestFxUpdateAndClearsOtherFlags() throws Exception {
        // The fx_user row's timestamp lies between bob's and carl's ct change times, so it is the
        // cut-off. carl and dave changed after it and are stored as A, with dave's L replaced.
        // alice changed before it, so her flag is cleared to null. bob changed before it and had
        // no row, so he stays absent.
        sql("inspector", "INSERT INTO fx_user VALUES ('uat', 'ln', 'x', 'A', TIMESTAMP '2024-02-15 00:00:00')",
                "INSERT INTO ct_user VALUES ('alice', 'A'), ('dave', 'L')");
        run("inspect", "ct");
        assertEquals(Arrays.asList("alice|null", "carl|A", "dave|A"), rows("inspector", CT));
    }

    @Test
    public void inspectTakesCtCutOffBeforeStoringFx() throws Exception {
        // No fx rows exist when the ct cut-off is taken, so all four ct users are stored even
        // though fx rows are written in the same run.
        run("inspect");
        assertEquals(Arrays.asList("alice|A", "bob|A", "carl|A", "dave|A"), rows("inspector", CT));
        assertEquals(4, rows("inspector", FX).size());
    }

    @Test
    public void lockAndUnlockInactiveUsersPastAnUnknownOne() throws Exception {
        run("inspect");
        // bob and dave are locked. alice stays unlocked, being active in uat though inactive in
        // prod. carl is in ct but not in the directory, and the run continues past him.
        run("lock");
        // bob's empty name field is written back as NULL.
        assertEquals(Arrays.asList("alice|false|Smith|traders", "bob|true|NULL|traders,sales", "dave|true|Jones|sales"),
                Files.readAllLines(directory.toPath()));
        run("unlock");
        assertEquals(Arrays.asList("alice|false|Smith|traders", "bob|false|NULL|traders,sales", "dave|false|Jones|sales"),
                Files.readAllLines(directory.toPath()));
    }

    @Test
    public void deleteRemovesInactiveUsersPastAnUnknownOne() throws Exception {
        run("inspect");
        // The same selection as lock: bob and dave are removed, alice stays, and carl, who is
        // unknown to the directory, does not stop the run.
        run("delete");
        assertEquals(Arrays.asList("alice|false|Smith|traders"), Files.readAllLines(directory.toPath()));
    }

    /** Connecting again, to another database, closes the pool of the previous one. */
    @Test
    public void tplusConnectAgainClosesThePreviousPool() throws Exception {
        // Configured from inline XML. Only connect and disconnect are exercised, so the query
        // elements are never run.
        TplusUsersRepositoryImpl repository = new TplusUsersRepositoryImpl();
        repository.configure(new DefaultConfigurationBuilder().build(new ByteArrayInputStream(("<r><minConnections>0</minConnections>"
                + "<maxConnections>1</maxConnections><statementCacheSize>1</statementCacheSize><retryAttempts>1</retryAttempts>"
                + "<queryTimeoutInSeconds>1</queryTimeoutInSeconds><selectTplusUsers>x</selectTplusUsers><lockTplusUserSql type=\"sql\">x</lockTplusUserSql></r>").getBytes())));
        DatabaseDescriptor database = new DatabaseDescriptor();
        // Nothing listens at this address. With minConnections 0, the test expects connect to
        // succeed anyway.
        database.setDbUrl("jdbc:oracle:thin:@127.0.0.1:1:none");
        OracleConnectionCacheManager caches = OracleConnectionCacheManager.getConnectionCacheManagerInstance();
        int before = caches.getCacheNameList().length;
        repository.connect(database);
        repository.connect(database);
        // Two connects leave only one new cache, so the second connect closed the first one's
        // cache.
        assertEquals(before + 1, caches.getCacheNameList().length);
        repository.disconnect();
        // Disconnect removes the remaining cache, which brings the count back to where it started.
        assertEquals(before, caches.getCacheNameList().length);
    }

    @Test
    public void helpNoCommandAndUnknownCommandsPrintUsage() throws Exception {
        // -help, no arguments, the unknown command "purge", and inspect with the unknown target
        // "all".
        String[][] runs = { { "-help" }, {}, { "purge" }, { "inspect", "all" } };
        // System.out is swapped for each run and restored in finally, so later tests print
        // normally.
        PrintStream out = System.out;
        try {
            for (int i = 0; i < runs.length; i++) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                System.setOut(new PrintStream(buffer, true));
                run(runs[i]);
                assertTrue(buffer.toString(), buffer.toString().startsWith("usage: ctinspector"));
            }
        } finally {
            System.setOut(out);
        }
        // None of the runs may touch data: the ct table is still empty and the directory file
        // still has 3 lines.
        assertEquals(0, rows("inspector", CT).size());
        assertEquals(3, Files.readAllLines(directory.toPath()).size());
    }
}
