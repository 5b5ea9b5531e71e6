/*
 * Contract for reading a keystore certificate's common name and splitting a certificate subject
 * into named attributes.
 */
package com.db.tradingplus.common.services.security;

import java.security.cert.Certificate;
import java.util.Map;

public interface CertificateExpert {
    public String getCNFromCert(String keyStoreLocation, String keyStorePassword, String alias);

    public Map getCertProperties(java.security.cert.Certificate cert);
}
