/*
 * Tests the jar downloader against a loopback HttpServer that serves bodies from a path map.
 * versions.txt names the latest version and, for each version, a comma-separated list of jar paths
 * relative to the base URL. The downloader is checked for the latest and a chosen version, for
 * falling back from a server that cannot be reached, for failing with no servers, and for two
 * downloads that break off partway, after which no open descriptor of the process may point at the
 * jar.
 */
package com.db.tradingplus.common.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Jar download from a loopback web server serving versions.txt and the jars under /dist/.
 */
public class JarsDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Maps a request path to the body served; tests can add entries before they download.
     */
    private final Map<String, String> files = new HashMap<String, String>();
    private HttpServer server;
    private URL url;

    @Before
    public void startServer() throws Exception {
        // Version 2 lists two jars, one in a subfolder; version 1 lists one.
        files.put("/dist/versions.txt", "latest.version=2\njars.1=old.jar\njars.2=api.jar,lib/ext.jar\n");
        files.put("/dist/old.jar", "old");
        files.put("/dist/api.jar", "api");
        files.put("/dist/lib/ext.jar", "ext");
        // Port 0 picks a free port, and binding to loopback keeps the server local.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = files.get(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Last-Modified", "Sat, 12 Dec 2026 10:00:00 GMT");
            // A length of -1 sends a 404 with no body. The 200 length counts chars, which equals
            // the bytes for these ASCII bodies.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length());
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            exchange.close();
        });
        server.start();
        // The trailing slash makes the names from versions.txt resolve under /dist/.
        url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/dist/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static URL deadServer() throws IOException {
        // The socket takes a free port and closes when the try ends, so nothing listens at the
        // returned URL.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return new URL("http://127.0.0.1:" + socket.getLocalPort() + "/dist/");
        }
    }

    @Test(timeout = 10000)
    public void downloadsLatestVersionUnderTargetRoot() throws Exception {
        File root = tmp.getRoot();
        File[] jars = new JarsDownloader(root, new URL[] {url}).download();
        // Files keep their listed order and their relative path under the target root.
        assertArrayEquals(new File[] {new File(root, "api.jar"), new File(root, "lib/ext.jar")}, jars);
        assertEquals("api", read(jars[0]));
        assertEquals("ext", read(jars[1]));
    }

    @Test(timeout = 10000)
    public void versionToDownloadPicksAnother() throws Exception {
        JarsDownloader downloader = new JarsDownloader(tmp.getRoot(), new URL[] {url});
        // Version 1 selects jars.1, so only old.jar is fetched.
        downloader.setVersionToDownload("1");
        File[] jars = downloader.download();
        assertEquals(1, jars.length);
        assertEquals("old", read(jars[0]));
    }

    /** A server that cannot be reached leaves the downloaded jars as they were; the next one finds them up to date. */
    @Test(timeout = 10000)
    public void serverDownFallsBackToNextAndKeepsDownloadedJars() throws Exception {
        new JarsDownloader(tmp.getRoot(), new URL[] {url}).download();
        // The first server refuses the connection, so the second serves the request, and the jars
        // from the run above still read correctly.
        File[] jars = new JarsDownloader(tmp.getRoot(), new URL[] {deadServer(), url}).download();
        assertEquals("api", read(jars[0]));
        assertEquals("ext", read(jars[1]));
    }

    /** Without a target root the files go to the working folder; with no server nothing is written there. */
    @Test(timeout = 10000, expected = IOException.class)
    public void noTargetRootAndNoServerFailsWithIOException() throws Exception {
        // A null root with an empty server array leaves nothing to try, which is the expected
        // IOException.
        new JarsDownloader(null, new URL[0]).download();
    }

    /**
     * versions.txt is served by the root context. The jar gets its own context, which HttpServer
     * prefers because it is the longer matching path. A length of 0 sends the body chunked, while
     * 100 promises more than the 3 bytes written before the handler throws.
     */
    private URL breakingOff(String folder, long length) throws IOException {
        files.put(folder + "versions.txt", "latest.version=1\njars.1=api.jar\n");
        server.createContext(folder + "api.jar", exchange -> {
            exchange.sendResponseHeaders(200, length);
            exchange.getResponseBody().write("api".getBytes("UTF-8"));
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        // folder starts with '/', so it resolves from the server root, not under /dist/.
        return new URL(url, folder);
    }

    /** A download that breaks off partway fails and leaves no file open, also where the length was told first. */
    @Test(timeout = 10000)
    public void downloadBreakingOffFailsAndLeavesNoFileOpen() throws Exception {
        URL[] servers = {breakingOff("/chunked/", 0), breakingOff("/sized/", 100)};
        // The path is made canonical so it can be compared with the resolved descriptor links.
        File jar = new File(tmp.getRoot(), "api.jar").getCanonicalFile();
        for (int i = 0; i < servers.length; i++) {
            try {
                new JarsDownloader(tmp.getRoot(), new URL[] {servers[i]}).download();
                fail(servers[i].toString());
            } catch (IOException expected) {
            }
            // On Linux, /proc/self/fd holds one link per open descriptor of this JVM; none may
            // resolve to the jar.
            for (File fd : new File("/proc/self/fd").listFiles()) {
                assertFalse(jar.equals(fd.getCanonicalFile()));
            }
        }
    }
}
