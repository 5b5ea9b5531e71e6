/*
 * Contract for a registry of socket connections keyed by connection id: callers add or drop
 * sockets, attach consumers per message tag, send messages out and feed received messages in to be
 * dispatched. The two constants tag command and heartbeat traffic.
 */
package com.db.tradingplus.common.services.socketconnection;

import java.net.Socket;

public interface SocketConnectionRepository {

    static final String COMMAND_TAG = "CMD";
    static final String HEARTBEAT_TAG = "HB";

    void addConnection(Socket socket, String connectionId, SocketConnectionListener connectionLostListener);

    void disconnect(String connectionId);

    void subscribe(String connectionId, String tag, SocketMessageConsumer messageConsumer);

    void unsubscribe(String connectionId, String tag, SocketMessageConsumer messageConsumer);

    void publish(String connectionId, SocketMessage message);

    String[] getConnectionIds();

    boolean hasConnection(String connectionId);

    void onMessage(String connectionId, SocketMessage message);
}
