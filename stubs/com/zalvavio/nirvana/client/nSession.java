// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A connection to the in-process realm named by the first connection detail. All sessions on
 * the same realm URL in this JVM share its channels.
 */
public class nSession {
    private static final AtomicLong SESSION_COUNT = new AtomicLong();

    private final nSessionAttributes attributes;
    private final long number = SESSION_COUNT.incrementAndGet();
    private Realm realm;

    nSession(nSessionAttributes attributes) {
        this.attributes = attributes;
    }

    public synchronized void init() {
        realm = Realm.forUrl(attributes.getConnectionDetail(0));
    }

    /**
     * Delivery already runs on the realm's own threads, one per subscription.
     */
    public void enableThreading(int numberOfThreads) {
    }

    /**
     * The in-process queue to the realm never fills or blocks, so the listener is never called.
     */
    public void addConnectionQueueListener(nConnectionQueueListener listener) {
    }

    public nSessionAttributes getAttributes() {
        return attributes;
    }

    public String getId() throws nSessionNotConnectedException {
        return connectedRealm().url + "#" + number;
    }

    public long getServerTime() throws nSessionNotConnectedException {
        connectedRealm();
        return System.currentTimeMillis();
    }

    /**
     * Channels come into being on first use, so a connected session finds every channel.
     */
    public nChannel findChannel(nChannelAttributes attributes) throws nSessionNotConnectedException {
        return new nChannel(this, connectedRealm().channel(attributes.getName()));
    }

    synchronized Realm connectedRealm() throws nSessionNotConnectedException {
        if (realm == null) {
            throw new nSessionNotConnectedException("Session " + number + " is not connected");
        }
        return realm;
    }

    synchronized void close() {
        if (realm != null) {
            realm.closed(this);
            realm = null;
        }
    }
}
