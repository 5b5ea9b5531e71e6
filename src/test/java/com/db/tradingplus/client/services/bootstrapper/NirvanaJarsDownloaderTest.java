/*
 * Drives NirvanaJarsDownloader against an UpdateService that serves a temporary folder, and checks
 * the files written under the target folder. The downloader helper sets the realm, the /updates
 * channel, the user and the distribution version. download records the served version and a files
 * entry in <API>.properties, which versionFile reads back. The tests cover a first full download,
 * refetching only changed files, autoupdate off, an empty folder, and the user taken from a
 * keystore certificate.
 */
package com.db.tradingplus.client.services.bootstrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Client self-update over the in-process realm from the stand-in update service, each test on its own realm.
 */
public class NirvanaJarsDownloaderTest {

    /**
     * The version file is named after this value, so it is pricing.properties in the target
     * folder.
     */
    private static final String API = "pricing";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private NirvanaJarsDownloader downloader(String realm, File target) {
        NirvanaJarsDownloader d = new NirvanaJarsDownloader(target, 5000, 5000, API);
        d.setRealmUrls(realm);
        d.setChannel("/updates");
        d.setUserId("trader");
        d.setDistribVersion("0");
        return d;
    }

    private static void write(File file, String text) throws Exception {
        // Creates missing parent folders, so nested paths such as conf/fx/limits.txt can be
        // written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static Properties versionFile(File target) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(target, API + ".properties"))) {
            p.load(in);
        }
        return p;
    }

    /** The first download fetches every file, nested ones too, and the API's class loads from the jar. */
    @Test(timeout = 20000)
    public void firstDownloadFetchesAllAndLoadsClassFromJar() throws Exception {
        File served = tmp.newFolder("served");
        File target = new File(tmp.getRoot(), "client");
        // The class name with dots turned into slashes plus ".class" is the resource path of
        // ApiClassLoader's own class file. It becomes the jar's only entry, so the jar holds a
        // class that can really be loaded.
        String entry = ApiClassLoader.class.getName().replace('.', '/') + ".class";
        // The jar is closed at the end of this block, before the service starts serving it, so its
        // bytes are complete when compared later.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(served, "api.jar")));
                InputStream in = ApiClassLoader.class.getClassLoader().getResourceAsStream(entry)) {
            jar.putNextEntry(new JarEntry(entry));
            in.transferTo(jar);
        }
        write(new File(served, "conf/fx/limits.txt"), "limit=5");
        // Serves version "7" with the last argument true, the switch the autoupdate-off test sets
        // to false.
        UpdateService service = new UpdateService("nsp://downloads-first", "/updates", served, "7", true);
        try {
            URL[] urls = downloader("nsp://downloads-first", target).download();

            // One URL each for api.jar and the nested conf/fx/limits.txt.
            assertEquals(2, urls.length);
            assertArrayEquals(Files.readAllBytes(new File(served, "api.jar").toPath()),
                    Files.readAllBytes(new File(target, "api.jar").toPath()));
            assertEquals("limit=5", read(new File(target, "conf/fx/limits.txt")));
            assertEquals("7", versionFile(target).getProperty("version"));

            // With no delegated packages the loader defines the class itself, so the class's
            // loader is this new loader.
            try (ApiClassLoader loader = new ApiClassLoader(urls, new String[0])) {
                Class c = loader.loadClass(ApiClassLoader.class.getName());
                assertSame(loader, c.getClassLoader());
            }
            // Naming the class's own package as delegated makes the loader return the class object
            // the test already uses, instead of defining a new one.
            String[] delegated = {ApiClassLoader.class.getPackageName()};
            try (ApiClassLoader loader = new ApiClassLoader(urls, delegated)) {
                assertSame(ApiClassLoader.class, loader.loadClass(ApiClassLoader.class.getName()));
            }
        } finally {
            service.close();
        }
    }

    /** Unchanged files are not fetched again; a file with a new hash is, by the same downloader too. */
    @Test(timeout = 20000)
    public void onlyChangedFilesFetchedAgain() throws Exception {
        File served = tmp.newFolder("served");
        File target = new File(tmp.getRoot(), "client");
        write(new File(served, "a.jar"), "a1");
        write(new File(served, "b.jar"), "b1");
        UpdateService service = new UpdateService("nsp://downloads-again", "/updates", served, "1", true);
        try {
            NirvanaJarsDownloader d = downloader("nsp://downloads-again", target);
            d.download();
            // Overwrites both local copies, so a refetch would show up as a1 or b1 coming back.
            write(new File(target, "a.jar"), "local");
            write(new File(target, "b.jar"), "local");

            // Nothing changed on the served side, so both files still read "local" afterwards.
            d.download();
            assertEquals("local", read(new File(target, "a.jar")));
            assertEquals("local", read(new File(target, "b.jar")));

            // Only b.jar changes, so the third download replaces only that file and a.jar keeps
            // "local".
            write(new File(served, "b.jar"), "b2");
            d.download();
            assertEquals("local", read(new File(target, "a.jar")));
            assertEquals("b2", read(new File(target, "b.jar")));
        } finally {
            service.close();
        }
    }

    /** With autoupdate off nothing is fetched and the files listed locally are returned. */
    @Test(timeout = 20000)
    public void autoupdateOffReturnsCurrentFiles() throws Exception {
        File served = tmp.newFolder("served");
        File target = tmp.newFolder("client");
        write(new File(served, "new.jar"), "new");
        // The local version file lists old.jar, which never exists on disk. With autoupdate off,
        // the returned URL comes from that list alone.
        write(new File(target, API + ".properties"), "version=1\nfiles=old.jar\n");
        UpdateService service = new UpdateService("nsp://downloads-off", "/updates", served, "2", false);
        try {
            NirvanaJarsDownloader d = downloader("nsp://downloads-off", target);
            URL[] urls = d.download();
            assertArrayEquals(new URL[] {new File(target, "old.jar").toURI().toURL()}, urls);
            // Stays false because nothing was fetched, and new.jar is never written.
            assertFalse(d.isFilesUpdated());
            assertFalse(new File(target, "new.jar").exists());
        } finally {
            service.close();
        }
    }

    /** An empty folder gives an empty files= entry, which is skipped. */
    @Test(timeout = 20000)
    public void emptyFileListStoresVersion() throws Exception {
        // The target folder does not exist yet, so download has to create it before it can write
        // the version file.
        File target = new File(tmp.getRoot(), "client");
        File served = tmp.newFolder("served");
        UpdateService service = new UpdateService("nsp://downloads-empty", "/updates", served, "3", true);
        try {
            downloader("nsp://downloads-empty", target).download();
            assertEquals("3", versionFile(target).getProperty("version"));
        } finally {
            service.close();
        }
    }

    /**
     * Runs the JDK's keytool to generate a PKCS12 keystore holding one EC key pair under alias fx
     * with the given subject. The process has to exit with 0. Each call writes to the same
     * client.p12 path.
     */
    private File keystore(String subject) throws Exception {
        File keystore = new File(tmp.getRoot(), "client.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "fx", "-keyalg", "EC", "-dname", subject,
                "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
                "-keypass", "changeit").start();
        assertEquals(0, keytool.waitFor());
        return keystore;
    }

    /** With a keystore but no alias, the user is the CN of the keystore's first certificate. */
    @Test(timeout = 60000)
    public void keystoreWithoutAlias() throws Exception {
        File keystore = keystore("CN=trader.two");
        File served = tmp.newFolder("served");
        write(new File(served, "a.jar"), "a");
        UpdateService service = new UpdateService("nsp://downloads-keystore", "/updates", served, "1", true);
        // These are JVM-wide SSL settings. They are cleared in finally, so later tests in the same
        // JVM do not see them.
        String[] props = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
                "javax.net.ssl.keyStore", "javax.net.ssl.keyStorePassword"};
        try {
            NirvanaJarsDownloader d = downloader("nsp://downloads-keystore", new File(tmp.getRoot(), "client"));
            d.setKeystorePath(keystore.getPath());
            d.setKeystorePassword("changeit");
            d.setTruststorePath(keystore.getPath());
            d.setTruststorePassword("changeit");
            // One served file gives one URL, and the download only gets that far with the user
            // taken from the certificate.
            assertEquals(1, d.download().length);
        } finally {
            service.close();
            for (String p : props) {
                System.clearProperty(p);
            }
        }
    }

    /** The CN is found also where the subject does not start with it. */
    @Test(timeout = 60000)
    public void commonNameAfterOtherSubjectParts() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // The subject starts with O=, so the CN has to be found after another attribute.
        try (InputStream in = new FileInputStream(keystore("O=DB, CN=trader.two"))) {
            ks.load(in, "changeit".toCharArray());
        }
        // getCertProperties maps subject attributes to their values. No download runs, so the
        // realm URL is never used.
        assertEquals("trader.two", downloader("nsp://unused", tmp.getRoot()).getCertProperties(ks.getCertificate("fx")).get("CN"));
    }
}
