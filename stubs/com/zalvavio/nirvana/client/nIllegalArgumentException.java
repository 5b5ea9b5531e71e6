// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * An argument the API was given is not valid.
 */
public class nIllegalArgumentException extends nBaseClientException {
    public nIllegalArgumentException(String message) {
        super(message);
    }
}
