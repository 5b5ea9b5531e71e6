// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * Receives the events of a channel subscription, on a delivery thread of the realm.
 */
public interface nEventListener {
    void go(nConsumeEvent event);
}
