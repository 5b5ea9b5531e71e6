// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * Base of the checked exceptions the client API raises.
 */
public class nBaseClientException extends Exception {
    public nBaseClientException(String message) {
        super(message);
    }
}
