/*
 * Callback given each message together with the id of its connection.
 */
package com.db.tradingplus.common.services.socketconnection;

public interface SocketMessageConsumer {
    void onMessage(String connectionId, SocketMessage message);
}
