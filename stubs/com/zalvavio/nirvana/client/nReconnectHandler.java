// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * Told when a session loses and regains its realm; tryAgain decides whether to keep reconnecting.
 */
public interface nReconnectHandler {
    void disconnected(nSession session);

    void reconnected(nSession session);

    boolean tryAgain(nSession session);
}
