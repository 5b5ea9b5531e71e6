// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * The realm URL(s) a session connects to, e.g. "nsp://host:9000"; a comma separated list gives
 * several connection details, of which the first names the realm.
 */
public class nSessionAttributes {
    private final String[] connectionDetails;

    public nSessionAttributes(String realmUrls) {
        connectionDetails = realmUrls.trim().split("\\s*,\\s*");
    }

    public String getConnectionDetail(int index) {
        return connectionDetails[index];
    }
}
