// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * The listener is already subscribed through this channel handle.
 */
public class nChannelAlreadySubscribedException extends nBaseClientException {
    public nChannelAlreadySubscribedException(String message) {
        super(message);
    }
}
