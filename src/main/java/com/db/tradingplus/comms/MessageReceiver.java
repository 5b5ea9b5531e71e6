package com.db.tradingplus.comms;

import java.io.Serializable;

/**
 * Receives the user messages a DeprecatedMessageSubscriber hands on.
 */
public interface MessageReceiver {

    /**
     * messageType tells the receiver how to read the Serializable message.
     */
    void receive(String messageType, Serializable message);
}
