// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * The realm refused an operation.
 */
public class nSecurityException extends nBaseClientException {
    public nSecurityException(String message) {
        super(message);
    }
}
