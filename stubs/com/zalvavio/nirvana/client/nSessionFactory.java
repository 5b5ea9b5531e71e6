// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * Creates and closes sessions. A session is connected by nSession.init(). An in-process realm
 * never drops a connection, so the reconnect handler is never called; the user name is not
 * checked.
 */
public class nSessionFactory {
    public static nSession create(nSessionAttributes attributes, nReconnectHandler handler) {
        return new nSession(attributes);
    }

    public static nSession create(nSessionAttributes attributes, nReconnectHandler handler, String username) {
        return new nSession(attributes);
    }

    public static nSession create(nSessionAttributes attributes, String username) {
        return new nSession(attributes);
    }

    /**
     * Disconnects the session; its subscriptions end.
     */
    public static void close(nSession session) throws nIllegalArgumentException {
        if (session == null) {
            throw new nIllegalArgumentException("No session to close");
        }
        session.close();
    }
}
