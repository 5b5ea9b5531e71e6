// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * A channel was used in a mode it does not allow.
 */
public class nIllegalChannelMode extends nBaseClientException {
    public nIllegalChannelMode(String message) {
        super(message);
    }
}
