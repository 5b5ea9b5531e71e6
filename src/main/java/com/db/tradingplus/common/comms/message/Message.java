package com.db.tradingplus.common.comms.message;

/**
 * Marker type of the messages handed to a MessageListener.
 */
public interface Message {
}
