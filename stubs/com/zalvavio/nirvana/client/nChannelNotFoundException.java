// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * The channel asked for does not exist.
 */
public class nChannelNotFoundException extends nBaseClientException {
    public nChannelNotFoundException(String message) {
        super(message);
    }
}
