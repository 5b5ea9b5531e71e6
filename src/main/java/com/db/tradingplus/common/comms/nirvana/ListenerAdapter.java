package com.db.tradingplus.common.comms.nirvana;

import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventListener;
import com.zalvavio.nirvana.client.nEventProperties;

/**
 * Classes extending this class can be registered
 * as Listeners that are notified when a message is being processed
 */
public abstract class ListenerAdapter implements nEventListener {

    /**
     * fromChannel receives the event tag, not the channel name.
     */
    public abstract void processMessage(byte[] data, String fromChannel, nEventProperties properties);

    /**
     * Process the next event consumed on the channel
     */
    public void go(nConsumeEvent evt) {
        // Turns each consumed event into one processMessage call with its data, tag and
        // properties.
        byte[] data = evt.getEventData();
        nEventProperties eventProperties = evt.getProperties();
        String tag = evt.getEventTag();
        processMessage(data, tag, eventProperties);
    }
}
