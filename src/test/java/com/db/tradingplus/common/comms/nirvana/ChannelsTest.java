/*
 * Drives channels from one factory end to end. Each test publishes events that carry a string K
 * and an int T, and one listener turns every delivery into K followed by T in a shared queue. The
 * assertions poll that queue in order, so they check both which events arrive and the order they
 * arrive in. A final poll that must time out proves that nothing more came. Subscriptions are made
 * with selectors over K and T, from the first or the last event, through a topic subscriber set up
 * from a property table, and through the alert subscriber factory.
 */
package com.db.tradingplus.common.comms.nirvana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.db.tradingplus.common.comms.nirvana.alert.AlertSubscriber;
import com.db.tradingplus.common.domain.AlertTO;
import com.db.tradingplus.server.domain.Alert;
import com.db.tradingplus.server.domain.AuditEventType;
import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventListener;
import com.zalvavio.nirvana.client.nEventProperties;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Channels of a DefaultChannelFactory on the in-process stand-in realm: selectors, resuming,
 * changing a selector, alerts.
 */
public class ChannelsTest {
    private final DefaultChannelFactory factory = new DefaultChannelFactory("nsp://channels-test:9000");
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /** Records each event as its K property followed by its T property. */
    private final nEventListener listener = event -> received.add(
            event.getProperties().getString("K") + event.getProperties().getInt("T"));

    /**
     * JUnit builds a new instance, and so a new factory, for each test; this closes the factory
     * that test used.
     */
    @After
    public void tearDown() {
        factory.shutdown();
    }

    /**
     * The payload is empty because only the K and T properties matter to the selectors and to the
     * listener.
     */
    private static void publish(ChannelWrapper channel, String key, int type) throws Exception {
        nEventProperties properties = new nEventProperties();
        properties.put("K", key);
        properties.put("T", type);
        channel.publish(new nConsumeEvent(properties, new byte[0]));
    }

    /**
     * Each expected event must arrive within five seconds and in the order given; on a timeout
     * poll returns null and assertEquals fails.
     */
    private void expect(String... events) throws InterruptedException {
        for (String event : events) {
            assertEquals(event, received.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test(timeout = 10000)
    public void subscriberGetsOnlyTheEventsItsSelectorMatches() throws Exception {
        ChannelWrapper channel = factory.create("/test/selector");
        // Of the four events below, b1 fails the K test and c0 fails T = 1, which leaves a1 and
        // c1.
        channel.addSubscriber(listener, "T = 1 AND K IN ('a', 'c')");
        publish(channel, "a", 1);
        publish(channel, "b", 1);
        publish(channel, "c", 0);
        publish(channel, "c", 1);
        expect("a1", "c1");
    }

    @Test(timeout = 10000)
    public void resubscribingResumesAfterTheLastEventHandedOn() throws Exception {
        ChannelWrapper channel = factory.create("/test/resume");
        publish(channel, "a", 0);
        // a0 was published before this subscription, so receiving it shows that subscribing from
        // the first event replays what the channel already holds.
        channel.addSubscriberFromFirstEvent(listener, "");
        publish(channel, "b", 0);
        expect("a0", "b0");
        channel.removeSubscriber(listener);
        publish(channel, "c", 0);
        publish(channel, "d", 0);
        // c and d were published while nobody was subscribed. Resuming after the last event handed
        // on (b0) yields them and then the new e0, and the empty poll shows that a0 and b0 are not
        // sent again.
        channel.addSubscriberFromLastEvent(listener, "");
        publish(channel, "e", 0);
        expect("c0", "d0", "e0");
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test(timeout = 10000)
    public void changedSelectorReplacesTheOldOne() throws Exception {
        // A raw Hashtable gives the subscriber the factory, the channel name and the first
        // selector.
        Hashtable properties = new Hashtable();
        properties.put("NIRVANA_CHANNEL_FACTORY", factory);
        properties.put("NIRVANA_CHANNEL_NAME", "/test/change");
        properties.put("NIRVANA_MESSAGE_SELECTOR_EXPRESSION", "K = 'a'");
        DefaultTopicSubscriber subscriber = new DefaultTopicSubscriber(properties);
        subscriber.addnEventListenerFromLastEvent(listener);
        // The test publishes through the channel the factory returns for the same name, and
        // receiving a0 shows that it feeds the subscriber.
        ChannelWrapper channel = factory.create("/test/change");
        publish(channel, "a", 0);
        expect("a0");
        // After the change a1 is filtered out and b1 is delivered; the empty poll also shows that
        // a0 does not come again.
        subscriber.changeMessageSelector(listener, "K = 'b'");
        publish(channel, "a", 1);
        publish(channel, "b", 1);
        expect("b1");
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
        subscriber.dispose();
    }

    @Test(timeout = 10000)
    public void publishedAlertReachesTheAlertListener() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The payload is the alert's transfer object in Java serialization, which is the form the
        // subscriber decodes.
        out.writeObject(new Alert(AuditEventType.SECURITY_ALERT, "locked out", "desk 4", "u1", "n1").createTO());
        out.close();
        // Published before the subscriber exists: it is replayed to the subscriber at once.
        factory.create("/test/alert").publish(new nConsumeEvent(new nEventProperties(), bytes.toByteArray()));
        BlockingQueue<AlertTO> alerts = new LinkedBlockingQueue<>();
        AlertSubscriber subscriber = new DefaultAlertSubscriberFactory(factory).createSubscriber("/test/alert",
                alerts::add);
        // If the replayed alert never arrives, this returns null and the next line fails with a
        // NullPointerException.
        AlertTO alert = alerts.poll(5, TimeUnit.SECONDS);
        assertEquals("locked out", alert.getMessage());
        // The event type reaches the transfer object as text, with a space where the constant has
        // an underscore.
        assertEquals("SECURITY ALERT", alert.getEventType());
        assertEquals("desk 4", alert.getAssociatedId());
        subscriber.dispose();
    }
}
