/*
 * Generates a PKCS12 keystore with keytool in a temporary folder, then reads the certificate's CN
 * through the certificate expert, first with a null alias and then with the alias used at
 * generation. It then scans this process's open descriptors under /proc/self/fd, a Linux-only
 * directory, to check that none still points at the keystore file.
 */
package com.db.tradingplus.common.services.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CN of a keystore certificate made with the JDK's keytool, its subject listing CN after OU.
 */
public class CertificateExpertImplTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void cnOfCertificateAndKeystoreClosed() throws Exception {
        File keystore = new File(tmp.getRoot(), "client.p12");
        // keytool is taken from java.home so it belongs to the JDK running the tests. Listing OU
        // before CN in the distinguished name means the CN cannot be found by position alone.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "fx", "-keyalg", "EC", "-dname", "OU=Desk, CN=trader.one",
                "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
                "-keypass", "changeit").start();
        // keytool must exit with 0 before the keystore is read, otherwise the file may not exist.
        assertEquals(0, keytool.waitFor());

        CertificateExpert expert = new CertificateExpertImpl();
        assertEquals("trader.one", expert.getCNFromCert(keystore.getPath(), "changeit", null));
        assertEquals("trader.one", expert.getCNFromCert(keystore.getPath(), "changeit", "fx"));

        // The path is resolved to its real path because reading a descriptor link gives the
        // resolved target, and the temporary folder may sit behind a symbolic link.
        Path path = keystore.toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse("keystore left open", fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (Exception e) {
                    return false;
                }
            }));
        }
    }
}
