// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * A channel handle already carries a subscription.
 */
public class nChannelAlreadySubscribedException extends nBaseClientException {
    public nChannelAlreadySubscribedException(String message) {
        super(message);
    }
}
