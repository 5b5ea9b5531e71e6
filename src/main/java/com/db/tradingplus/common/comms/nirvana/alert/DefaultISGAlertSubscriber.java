/*
 * Turns topic messages into AlertTO callbacks. The constructor builds a DefaultTopicSubscriber
 * from the given properties and registers this object on it. processMessage deserializes each
 * payload for the AlertListener. dispose unregisters and tears the subscription down.
 */
package com.db.tradingplus.common.comms.nirvana.alert;

import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.comms.nirvana.DefaultTopicSubscriber;
import com.db.tradingplus.common.comms.nirvana.ListenerAdapter;
import com.db.tradingplus.common.comms.nirvana.TopicSubscriber;
import com.db.tradingplus.common.domain.AlertTO;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.util.Utilities;
import com.zalvavio.nirvana.client.nEventProperties;

import java.util.Hashtable;

public class DefaultISGAlertSubscriber extends ListenerAdapter implements AlertSubscriber {

    private TopicSubscriber topicSubscriber;
    private AlertListener callback;
    private Log log;

    public DefaultISGAlertSubscriber(Hashtable properties, AlertListener callback) throws CommsException {
        this.callback = callback;
        this.log = LogFactory.getLog(this.getClass());
        // Writes into the caller's own Hashtable before the topic subscriber is built from it, so
        // the caller sees this entry afterwards.
        properties.put("NIRVANA_MESSAGE_SELECTOR_EXPRESSION", "");
        this.topicSubscriber = new DefaultTopicSubscriber(properties);
        this.topicSubscriber.addnEventListener(this, this.topicSubscriber.getMessageSelector());
    }

    public void processMessage(byte[] data, String tag, nEventProperties properties) {
        System.out.println("Alert Subscriber processing message");
        if (null == this.callback) {
            return;
        }

        try {
            // Any Exception here ends in the warning below and does not reach the caller. That
            // covers a payload that fails to decode, one that is not an AlertTO, and a failure
            // thrown by the listener.
            AlertTO alert = (AlertTO) Utilities.convertFromByteArray(data);
            this.callback.processAlert(alert);
        } catch (Exception e) {
            this.log.warn("Could not process alert message", e);
        }
    }

    /**
     * Null-guarded, so a second call, including the one from finalize, does nothing. An Exception
     * from removing the listener is swallowed so the subscriber is still disposed.
     */
    public synchronized void dispose() {
        if (null != this.topicSubscriber) {
            try {
                this.topicSubscriber.removenEventListener(this);
            } catch (Exception e) {
            }
            this.topicSubscriber.dispose();
            this.topicSubscriber = null;
        }
    }

    protected void finalize() throws Throwable {

        this.dispose();
    }
}
