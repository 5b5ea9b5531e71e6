// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * The realm answered with something unexpected.
 */
public class nUnexpectedResponseException extends nBaseClientException {
    public nUnexpectedResponseException(String message) {
        super(message);
    }
}
