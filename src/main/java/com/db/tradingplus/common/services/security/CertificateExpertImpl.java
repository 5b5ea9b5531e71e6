/*
 * Opens a keystore file of the platform's default type and picks a certificate by alias. It
 * returns the CN attribute that getCertProperties extracts from the certificate's subject name.
 * Failures to read the file or the keystore are rethrown as unchecked exceptions.
 */
package com.db.tradingplus.common.services.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public class CertificateExpertImpl implements CertificateExpert {
    public String getCNFromCert(String keyStoreLocation, String keyStorePassword, String alias) {
        try {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            FileInputStream in = new FileInputStream(keyStoreLocation);
            try {
                ks.load(in, keyStorePassword.toCharArray());
            } finally {
                in.close();
            }

            // A null alias selects the first alias the keystore enumerates; an empty keystore
            // makes nextElement throw NoSuchElementException.
            java.security.cert.Certificate cert = (alias == null) ?
                    ks.getCertificate(ks.aliases().nextElement()) :
                    ks.getCertificate(alias);

            if (cert == null) {
                throw new RuntimeException("No certificate with alias " + alias);
            }

            Map certProperties = getCertProperties(cert);
            // Yields null when the subject has no CN attribute.
            return (String) certProperties.get("CN");
        } catch (GeneralSecurityException gse) {
            throw new RuntimeException("Cannot access certificate", gse);
        } catch (IOException ioe) {
            throw new RuntimeException("Cannot access keystore", ioe);
        }
    }

    public Map getCertProperties(java.security.cert.Certificate cert) {
        if (!(cert instanceof X509Certificate)) {
            throw new RuntimeException("Certificate must be X509, is " + cert.getType());
        }
        Map result = new HashMap();
        X509Certificate x509Cert = (X509Certificate) cert;
        String dn = x509Cert.getSubjectDN().getName();
        // Splits on every comma and then on '=', so "CN=host, O=Org" maps CN to "host" and O to
        // "Org". A part with no '=' maps to "Unknown". Keys are trimmed; values are not.
        String[] props = dn.split(",");
        for (int i = 0; i < props.length; i++) {
            String[] namev = props[i].split("=");
            String value = namev.length > 1 ? namev[1] : "Unknown";
            result.put(namev[0].trim(), value);
        }
        return result;
    }
}
