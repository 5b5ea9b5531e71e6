/*
 * Marker type for the consumer that tracks heartbeats on each connection.
 */
package com.db.tradingplus.common.services.socketconnection;

public interface SocketHeartbeater extends SocketMessageConsumer {
}
