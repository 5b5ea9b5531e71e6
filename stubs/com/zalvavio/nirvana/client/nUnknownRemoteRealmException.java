// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * The realm named is unknown.
 */
public class nUnknownRemoteRealmException extends nBaseClientException {
    public nUnknownRemoteRealmException(String message) {
        super(message);
    }
}
