/*
 * Checks that the multi-realm channel factory, given an nhp realm followed by an nsp realm,
 * settles on the nsp realm and that its channels reach that realm. A plain DefaultChannelFactory
 * subscribes on the nsp realm, the multi-realm factory publishes an event with property K, and the
 * subscriber has to receive it.
 */
package com.db.tradingplus.applet.comms.nirvana;

import static org.junit.Assert.assertEquals;

import com.db.tradingplus.common.comms.nirvana.DefaultChannelFactory;
import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventProperties;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The multi-realm factory on stand-in realms: an nhp realm starts connecting 5 s late, so the
 * other realm connects first and carries the channels.
 */
public class ParallelMultiRealmNirvanaChannelFactoryTest {

    /**
     * The 20 s timeout ends the test if a realm connection never completes.
     */
    @Test(timeout = 20000)
    public void channelsLiveOnTheFirstRealmToConnect() throws Exception {
        ParallelMultiRealmNirvanaChannelFactory factory =
                new ParallelMultiRealmNirvanaChannelFactory("nhp://multi-late:80,nsp://multi-first:9000");
        DefaultChannelFactory first = new DefaultChannelFactory("nsp://multi-first:9000");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The subscriber queues the K property of each event, so the test thread can wait for it
        // with poll.
        first.create("/test/multi").addSubscriber(event -> received.add(event.getProperties().getString("K")));

        nEventProperties properties = new nEventProperties();
        properties.put("K", "x");
        factory.create("/test/multi").publish(new nConsumeEvent(properties, new byte[0]));
        assertEquals("nsp://multi-first:9000", factory.getActiveRealmDetails());
        // poll returns null when no event comes within 5 s, and the equality check then fails.
        assertEquals("x", received.poll(5, TimeUnit.SECONDS));
        factory.shutdown();
        first.shutdown();
    }
}
