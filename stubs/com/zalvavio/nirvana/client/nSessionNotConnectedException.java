// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * The session is not (or no longer) connected.
 */
public class nSessionNotConnectedException extends nBaseClientException {
    public nSessionNotConnectedException(String message) {
        super(message);
    }
}
