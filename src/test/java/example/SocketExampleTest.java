/*
 * Launches example.SocketExample in a child JVM that uses this JVM's Java installation and
 * classpath. It then checks that the child exits with 0 and prints both the server executing
 * RoundtripCommand for client1 and the answer's fields.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class SocketExampleTest {

    /**
     * The README's example, in a JVM of its own since it exits when done.
     */
    @Test(timeout = 60000)
    public void exampleExecutesOneCommandOverTheSocket() throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Dserver.registry.config=example/registry.xml", "-cp", System.getProperty("java.class.path"),
                "example.SocketExample").redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from stalling on a full pipe. The
        // merged stderr then shows in each assertion's message.
        String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(output, 0, process.waitFor());
        assertTrue(output, output.contains("Server executes com.db.tradingplus.common.command.roundtrip.RoundtripCommand for client1"));
        assertTrue(output, output.contains("Server answered com.db.tradingplus.common.command.roundtrip.RoundtripCommand"
                + " [lastHeartbeatTimeInMillis: 42; regularHeartBeat: false]"));
    }
}
