package com.db.tradingplus.common.services.socketconnection;

import java.io.IOException;

/**
 * Component used on client side for establishing socket connection with server.
 * Once connected, a lost connection is re-established by a separate thread.
 */
public interface ClientSocketCreator {
    /**
     * Establish connection to server (server host and port is specified in
     * configuration). The given listener is notified about later loss and
     * re-establishment of the connection.
     */
    void connect(SocketConnectionListener connectionListener) throws IOException;

    /**
     * Close socket connection and stop reconnecting.
     */
    void disconnect();

    /**
     * @return true if socket is connected
     */
    boolean isConnected();
}
