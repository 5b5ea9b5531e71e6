// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

import java.util.HashMap;
import java.util.Map;

/**
 * A session's handle on a realm channel. A handle carries one subscription per listener;
 * removeSubscriber ends the subscription of the listener it is given.
 */
public class nChannel {
    private final nSession session;
    private final Realm.Channel channel;
    private final Map<nEventListener, Realm.Subscription> subscriptions = new HashMap<>();

    nChannel(nSession session, Realm.Channel channel) {
        this.session = session;
        this.channel = channel;
    }

    public String getName() {
        return channel.name;
    }

    /**
     * The realm has a single kind of channel.
     */
    public int getType() {
        return 0;
    }

    /**
     * Stores the event under the channel's next event id and delivers it to matching subscribers.
     */
    public void publish(nConsumeEvent event) throws nSessionNotConnectedException {
        session.connectedRealm();
        channel.publish(event);
    }

    public void addSubscriber(nEventListener listener)
            throws nChannelAlreadySubscribedException, nSessionNotConnectedException {
        subscribe(listener, Selector.ALL, -1);
    }

    public void addSubscriber(nEventListener listener, long startEventId)
            throws nChannelAlreadySubscribedException, nSessionNotConnectedException {
        subscribe(listener, Selector.ALL, startEventId);
    }

    public void addSubscriber(nEventListener listener, String selector) throws nChannelAlreadySubscribedException,
            nSessionNotConnectedException, nSelectorParserException {
        subscribe(listener, Selector.parse(selector), -1);
    }

    /**
     * Replays the stored events from startEventId on, then delivers new ones.
     */
    public void addSubscriber(nEventListener listener, String selector, long startEventId)
            throws nChannelAlreadySubscribedException, nSessionNotConnectedException, nSelectorParserException {
        subscribe(listener, Selector.parse(selector), startEventId);
    }

    private synchronized void subscribe(nEventListener listener, Selector selector, long startEventId)
            throws nChannelAlreadySubscribedException, nSessionNotConnectedException {
        session.connectedRealm();
        if (subscriptions.containsKey(listener)) {
            throw new nChannelAlreadySubscribedException("Listener already subscribed to channel " + channel.name);
        }
        Realm.Subscription subscription = new Realm.Subscription(channel.name, session, listener, selector);
        subscriptions.put(listener, subscription);
        channel.subscribe(subscription, startEventId);
    }

    /**
     * A listener that is not subscribed through this handle is ignored.
     */
    public synchronized void removeSubscriber(nEventListener listener) {
        Realm.Subscription subscription = subscriptions.remove(listener);
        if (subscription != null) {
            channel.unsubscribe(subscription);
        }
    }

    public void purgeEventAsync(long eventId) {
        channel.purge(eventId, eventId, Selector.ALL);
    }

    public void purgeEventsAsync(long startEventId, long endEventId) {
        channel.purge(startEventId, endEventId, Selector.ALL);
    }

    public void purgeEventsAsync(long startEventId, long endEventId, String selector)
            throws nSelectorParserException {
        channel.purge(startEventId, endEventId, Selector.parse(selector));
    }
}
