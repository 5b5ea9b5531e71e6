// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An in-process realm: its channels, each with an event history and subscriptions. One realm per
 * URL in the JVM.
 */
final class Realm {
    private static final Map<String, Realm> REALMS = new HashMap<>();

    final String url;
    private final Map<String, Channel> channels = new HashMap<>();

    private Realm(String url) {
        this.url = url;
    }

    static synchronized Realm forUrl(String url) {
        return REALMS.computeIfAbsent(url, Realm::new);
    }

    synchronized Channel channel(String name) {
        return channels.computeIfAbsent(name, Channel::new);
    }

    /**
     * Ends the subscriptions of a closed session.
     */
    synchronized void closed(nSession session) {
        for (Channel channel : channels.values()) {
            channel.drop(session);
        }
    }

    /**
     * A channel: stored events by id and the live subscriptions. Publishing, subscribing and
     * purging hold its lock, so a replay and the events after it reach a subscriber in id order
     * with no gap.
     */
    static final class Channel {
        final String name;
        private final TreeMap<Long, nConsumeEvent> history = new TreeMap<>();
        private final List<Subscription> subscriptions = new ArrayList<>();
        private long nextEventId;

        Channel(String name) {
            this.name = name;
        }

        synchronized void publish(nConsumeEvent event) {
            nConsumeEvent stored = new nConsumeEvent(event.getProperties(), event.getEventData(), nextEventId++);
            history.put(stored.getEventID(), stored);
            for (Subscription subscription : subscriptions) {
                subscription.offer(stored);
            }
        }

        /**
         * A negative start id delivers only events published from now on.
         */
        synchronized void subscribe(Subscription subscription, long startEventId) {
            if (startEventId >= 0) {
                for (nConsumeEvent event : history.tailMap(startEventId).values()) {
                    subscription.offer(event);
                }
            }
            subscriptions.add(subscription);
        }

        synchronized void unsubscribe(Subscription subscription) {
            subscriptions.remove(subscription);
            subscription.stop();
        }

        synchronized void purge(long startEventId, long endEventId, Selector selector) {
            Iterator<nConsumeEvent> it = history.subMap(startEventId, true, endEventId, true).values().iterator();
            while (it.hasNext()) {
                if (selector.matches(it.next().getProperties())) {
                    it.remove();
                }
            }
        }

        synchronized void drop(nSession session) {
            for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext();) {
                Subscription subscription = it.next();
                if (subscription.session == session) {
                    it.remove();
                    subscription.stop();
                }
            }
        }
    }

    /**
     * A listener with its selector, fed in order by its own daemon thread, so a publisher never
     * runs subscriber code and a subscriber may wait for events delivered to others.
     */
    static final class Subscription {
        final nSession session;
        private final nEventListener listener;
        private final Selector selector;
        private final ExecutorService delivery;
        private volatile boolean active = true;

        Subscription(String channelName, nSession session, nEventListener listener, Selector selector) {
            this.session = session;
            this.listener = listener;
            this.selector = selector;
            delivery = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "Realm delivery " + channelName);
                t.setDaemon(true);
                return t;
            });
        }

        void offer(nConsumeEvent event) {
            if (selector.matches(event.getProperties())) {
                delivery.execute(() -> {
                    if (active) {
                        listener.go(event);
                    }
                });
            }
        }

        /**
         * Events still queued are not delivered.
         */
        void stop() {
            active = false;
            delivery.shutdown();
        }
    }
}
