/*
 * Adds, removes and re-filters nEventListeners on the adapter's channel; each add comes with and
 * without an explicit selector. In DefaultTopicSubscriber the one-argument forms use
 * getMessageSelector. Only removal may throw any Exception rather than CommsException.
 */
package com.db.tradingplus.common.comms.nirvana;

import com.db.tradingplus.common.comms.CommsException;
import com.zalvavio.nirvana.client.nEventListener;

public interface TopicSubscriber extends TopicAdapter {
    void addnEventListener(nEventListener listener) throws CommsException;

    void addnEventListener(nEventListener listener, String selector) throws CommsException;

    void addnEventListenerFromLastEvent(nEventListener listener) throws CommsException;

    void addnEventListenerFromLastEvent(nEventListener listener, String selector) throws CommsException;

    void removenEventListener(nEventListener listener) throws Exception;

    void changeMessageSelector(nEventListener listener, String selectorExpression) throws CommsException;
}
