package com.db.tradingplus.common.services.socketconnection;

/**
 * Implementers' implementation of this interface allowed to response to changes
 * of socket connection status.
 */
public interface SocketConnectionListener {
    /**
     * Called when the connection has been established.
     */
    void connected(String connectionId);

    /**
     * Called when the connection has been lost.
     */
    void disconnected(String connectionId);

    /**
     * Called when the connection could not be established.
     */
    void unavailable(String connectionId);
}
