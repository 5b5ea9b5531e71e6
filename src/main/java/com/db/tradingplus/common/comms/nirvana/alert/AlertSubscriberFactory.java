/*
 * Creates an AlertSubscriber that delivers one channel's alerts to a listener, failing with
 * CommsException; clearSubscriberFromCache is keyed by channel name.
 */
package com.db.tradingplus.common.comms.nirvana.alert;

import com.db.tradingplus.common.comms.CommsException;

public interface AlertSubscriberFactory {

    public AlertSubscriber createSubscriber(String channelName, AlertListener listener) throws CommsException;
    
    public Object clearSubscriberFromCache(String channelName);
}
