/*
 * Contract for an object bound to one named channel with a message selector, which exposes that
 * channel through findChannel and is released with dispose; the constants name its settings.
 */
package com.db.tradingplus.common.comms.nirvana;

import com.db.tradingplus.common.comms.CommsException;

public interface TopicAdapter {
    public static final String NIRVANA_CHANNEL_NAME = "NIRVANA_CHANNEL_NAME";
    public static final String NIRVANA_MESSAGE_SELECTOR_EXPRESSION = "NIRVANA_MESSAGE_SELECTOR_EXPRESSION";
    public static final String NIRVANA_CHANNEL_FACTORY = "NIRVANA_CHANNEL_FACTORY";
    public static final String NIRVANA_SUB_NAME = "nrvsub.name";
    public static final String NIRVANA_SUB_HOST = "nrvsub.host";

    ChannelWrapper findChannel() throws CommsException;

    String getChannelName();

    String getMessageSelector();

    void dispose();
}
