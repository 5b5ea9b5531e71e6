/*
 * Writes a sample cvs commit output to a temp file and runs the transformer's main on it, with the
 * repository root given as a system property. It expects the file rewritten as one "path revision"
 * line per checked-in file, and the original input kept beside it with a .bak suffix. A second
 * test starts a separate JVM without arguments and expects usage on stderr and exit code 1.
 */
package com.db.tradingplus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the transformer as a user does: on a pasted cvs commit output, and with wrong arguments.
 */
public class CvsToAutoPatchTransformerTest {
    /**
     * Package-visible so the frame test reuses the same root, log and result.
     */
    static final String ROOT = "/export/home/cvs/CVS/FX";
    /**
     * Two check-ins: one file moves to 1.5 and a new file starts at 1.1. The "Examining", "RCS
     * file" and "done" lines add nothing to the output.
     */
    static final String LOG = "cvs commit: Examining src/com/db/tradingplus/pricing\n"
            + "Checking in src/com/db/tradingplus/pricing/PriceEngine.java;\n"
            + ROOT + "/tradingplus/src/com/db/tradingplus/pricing/PriceEngine.java,v  <--  PriceEngine.java\n"
            + "new revision: 1.5; previous revision: 1.4\n"
            + "done\n"
            + "RCS file: " + ROOT + "/tradingplus/src/com/db/tradingplus/utils/RateFormatter.java,v\n"
            + "done\n"
            + "Checking in src/com/db/tradingplus/utils/RateFormatter.java;\n"
            + ROOT + "/tradingplus/src/com/db/tradingplus/utils/RateFormatter.java,v  <--  RateFormatter.java\n"
            + "initial revision: 1.1\n"
            + "done\n";
    /**
     * Each line is the path after ROOT with ",v" removed, followed by the new or initial revision.
     */
    static final String RESULT = "tradingplus/src/com/db/tradingplus/pricing/PriceEngine.java 1.5\n"
            + "tradingplus/src/com/db/tradingplus/utils/RateFormatter.java 1.1\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rewritesCommitLogAndKeepsBackup() throws Exception {
        File file = tmp.newFile("patch.instructions");
        Files.write(file.toPath(), LOG.getBytes());
        // Cleared in finally so the property does not leak into other tests.
        System.setProperty("cvs.root.dir", ROOT);
        try {
            CvsToAutoPatchTransformer.main(new String[]{file.getPath()});
        } finally {
            System.clearProperty("cvs.root.dir");
        }
        assertEquals(RESULT, new String(Files.readAllBytes(file.toPath())).replace(System.lineSeparator(), "\n"));
        // The backup is compared as written, without separator changes, since it must hold the
        // input unchanged.
        assertEquals(LOG, new String(Files.readAllBytes(new File(file.getPath() + ".bak").toPath())));
    }

    @Test(timeout = 30000)
    public void wrongArgumentsPrintUsageAndExit1() throws Exception {
        // Run in its own JVM so the exit code can be read from outside.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), CvsToAutoPatchTransformer.class.getName()).start();
        // stderr is read fully before waitFor, so the child never blocks on a full pipe.
        String err = new String(p.getErrorStream().readAllBytes());
        assertEquals(1, p.waitFor());
        assertTrue(err, err.contains("Usage:"));
    }
}
