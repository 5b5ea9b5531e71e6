// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * A request to the realm got no answer in time.
 */
public class nRequestTimedOutException extends nBaseClientException {
    public nRequestTimedOutException(String message) {
        super(message);
    }
}
