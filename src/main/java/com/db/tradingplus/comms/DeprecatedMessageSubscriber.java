package com.db.tradingplus.comms;

/**
 * Hands the user's messages to the receivers subscribed to them; registered as
 * "DeprecatedMessageSubscriber" by the client program.
 */
public interface DeprecatedMessageSubscriber {

    /**
     * The same receiver is later passed to unsubscribeFromUserMessages to stop delivery.
     */
    void subscribeForUserMessages(MessageReceiver receiver);

    void unsubscribeFromUserMessages(MessageReceiver receiver);
}
