/*
 * Runs a server DefaultManager with the Receiver bound under two references and a client
 * DefaultManager on the same channel. Both use one realm through separate channel factories and
 * share a two-thread pool. Each test gets a fresh numbered channel, and tearDown shuts the
 * managers, factories and pool down in that order. The tests cover lookup stubs whose calls run
 * once on the server, one-way calls, calls that time out, the subscriber factory's cache, and
 * retried or removed RemoteRefSubscriber subscriptions.
 */
package com.db.tradingplus.common.comms.callwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.db.tradingplus.common.command.CommandWrapper;
import com.db.tradingplus.common.command.RemoteCommandReceiver;
import com.db.tradingplus.common.command.RemoteCommandReceiver_CallWrapperStub;
import com.db.tradingplus.common.command.heartbeat.HeartbeatCommand;
import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.comms.nirvana.ChannelWrapper;
import com.db.tradingplus.common.comms.nirvana.DefaultChannelFactory;
import com.db.tradingplus.common.comms.nirvana.DefaultSubscriberFactory;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.threadpool.PlainThreadPool;
import com.db.tradingplus.common.util.uid.DefaultGUIDFactory;
import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventProperties;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Remote calls between a server-side and a client-side DefaultManager, each with its own channel
 * factory on the same stand-in realm.
 */
public class DefaultManagerTest {
    private static final String REALM = "nsp://callwrapper-test:9000";
    private static final RemoteReference RECEIVER = new RemoteReference(RemoteCommandReceiver.NAME);
    private static final RemoteReference NOTES = new RemoteReference("NOTES");
    /**
     * Static, so each test in the run uses a channel no earlier test used.
     */
    private static int channelCount;

    private final Receiver receiver = new Receiver();
    private final DefaultChannelFactory serverFactory = new DefaultChannelFactory(REALM);
    private final DefaultChannelFactory clientFactory = new DefaultChannelFactory(REALM);
    /**
     * Same argument order as ThreadPoolService's start: name, inactive TTL 60000, at most 2
     * threads, queue 100, no-resource timeout 1000.
     */
    private final PlainThreadPool pool = new PlainThreadPool("calls", 60000, 2, 100, 1000);
    private DefaultManager server;
    private DefaultManager client;

    /**
     * The target of the calls: execute answers for the caller's user, "slow" takes 1.5 s;
     * _oneway_note takes a one-way call.
     */
    public static class Receiver implements RemoteCommandReceiver {
        final AtomicInteger executions = new AtomicInteger();
        final BlockingQueue<String> notes = new LinkedBlockingQueue<>();

        /**
         * Counts every execution, so a test can show a call ran once or never. The "served "
         * prefix on the user id shows that the reply came back through the server.
         */
        public CommandWrapper execute(CommandWrapper wrapper) {
            executions.incrementAndGet();
            if (wrapper.getUserId().equals("slow")) {
                // Sleeps 1.5 s, well past the 100 ms call timeout one test sets, so that answer
                // arrives too late.
                LockSupport.parkNanos(1500000000L);
            }
            wrapper.setUserId("served " + wrapper.getUserId());
            return wrapper;
        }

        /**
         * Queues each note, so the test can wait for it with poll.
         */
        public void _oneway_note(String note) {
            notes.add(note);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Pre-increment, so the first test's channel is /test/calls/1.
        String channel = "/test/calls/" + ++channelCount;
        server = new DefaultManager(new DefaultGUIDFactory("s", null), pool, serverFactory, channel, 5000);
        server.bind(RECEIVER, receiver);
        // A second bind changes the server's selector.
        server.bind(NOTES, receiver);
        // The client is created only after both references are bound on the server.
        client = new DefaultManager(new DefaultGUIDFactory("c", null), pool, clientFactory, channel, 5000);
    }

    @After
    public void tearDown() {
        client.shutdown();
        server.shutdown();
        clientFactory.shutdown();
        serverFactory.shutdown();
        // The pool goes last, after both managers that run work on it.
        pool.shutdown();
    }

    private static CommandWrapper command(String userId) {
        return new CommandWrapper(new HeartbeatCommand(), ProductType.FX, "c1", userId, "n1", false);
    }

    @Test(timeout = 20000)
    public void lookupPingsAndCallsRunOnceOnTheServer() throws Exception {
        Object stub = client.lookup(RECEIVER, RemoteCommandReceiver.class);
        // The stub is an instance of the generated call-wrapper stub class for
        // RemoteCommandReceiver.
        assertTrue(stub instanceof RemoteCommandReceiver_CallWrapperStub);
        assertEquals("served u1", ((RemoteCommandReceiver) stub).execute(command("u1")).getUserId());

        // A one-way request makes send return null without waiting for an answer, and the note
        // then reaches the receiver's queue.
        assertNull(client.send(new Request(NOTES, "one-way-1", "_oneway_note", new Class[] {String.class},
                new Object[] {"hello"}), null));
        assertEquals("hello", receiver.notes.poll(5, TimeUnit.SECONDS));
        // Only the execute call is counted, because the one-way note does not touch executions.
        assertEquals(1, receiver.executions.get());
    }

    @Test(timeout = 20000)
    public void callWithoutAnswerInTimeFails() throws Exception {
        RemoteCommandReceiver stub = (RemoteCommandReceiver) client.lookup(RECEIVER, RemoteCommandReceiver.class);
        client.setCallTimeout(100);
        try {
            stub.execute(command("slow"));
            fail();
        } catch (CallWrapperException e) {
            // The timeout reaches the caller as a CallWrapperException whose nested exception
            // message contains "timed out".
            assertTrue(e.getNestedException().getMessage().contains("timed out"));
        }
    }

    @Test(timeout = 20000)
    public void callToUnboundReferenceGetsNoAnswer() throws Exception {
        // With the extra false argument, lookup returns a stub even though nothing binds NOBODY.
        RemoteCommandReceiver stub = (RemoteCommandReceiver) client.lookup(new RemoteReference("NOBODY"),
                RemoteCommandReceiver.class, false);
        client.setCallTimeout(100);
        try {
            stub.execute(command("u1"));
            fail();
        } catch (CallWrapperException e) {
            assertTrue(e.getNestedException().getMessage().contains("timed out"));
        }
        // The request never reached the receiver, so executions stays 0.
        assertEquals(0, receiver.executions.get());
    }

    @Test
    public void subscriberFactoryCachesWhereItsAdminViewAndClearLook() throws Exception {
        RemoteRefSubscriberFactory factory = new RemoteRefSubscriberFactory(clientFactory);
        RemoteRefSubscriber subscriber = factory.createSubscriber("/test/cache", new String[0], client);
        // The admin view lists the channel name of each cached subscriber.
        assertTrue(((DefaultSubscriberFactory.AdminMBean) factory.getAdmin()).getSubscribers().contains("/test/cache"));
        // clearSubscriberFromCache returns the removed subscriber, so the next createSubscriber
        // builds a new one.
        assertSame(subscriber, factory.clearSubscriberFromCache("/test/cache"));
        assertNotSame(subscriber, factory.createSubscriber("/test/cache", new String[0], client));
    }

    /**
     * Publishes an empty event carrying the reference and the call type under the manager's
     * property keys, which is what the subscriber selects events by.
     */
    private static void publish(ChannelWrapper channel, String ref, int type) throws Exception {
        nEventProperties properties = new nEventProperties();
        properties.put(DefaultManager.KEY_REMOTEREF, ref);
        properties.put(DefaultManager.KEY_CALLTYPE, type);
        channel.publish(new nConsumeEvent(properties, new byte[0]));
    }

    @Test(timeout = 20000)
    public void subscriptionAddedAgainAfterAFailureOrRemovedLeavingTheOtherKindIsFollowed() throws Exception {
        // An array element lets the anonymous factory read a flag the test changes. Until the flag
        // is set, create throws CommsException.
        final boolean[] reached = {false};
        DefaultChannelFactory factory = new DefaultChannelFactory(REALM) {
            public ChannelWrapper create(String channelName) throws CommsException {
                if (!reached[0]) {
                    throw new CommsException("realm not reached yet");
                }
                return super.create(channelName);
            }
        };
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // The listener records reference and type together, for example "A0", so events can be
        // told apart.
        RemoteRefSubscriber subscriber = new RemoteRefSubscriberFactory(factory).createSubscriber("/test/refs",
                new String[0], (properties, data) -> events.add(properties.getString("R") + properties.getInt("T")));
        try {
            // The first add fails with a RuntimeException while channels cannot be created, and
            // the test then lets create succeed.
            subscriber.addRequestSubscription("A");
            fail();
        } catch (RuntimeException e) {
            reached[0] = true;
        }
        // The second add has to create the channel again, which is shown by A's events now
        // arriving.
        subscriber.addRequestSubscription("A");
        ChannelWrapper channel = clientFactory.create("/test/refs");
        publish(channel, "A", 0);
        assertEquals("A0", events.poll(5, TimeUnit.SECONDS));

        // B is added and then removed. The B event published next must not appear, so the first
        // event polled is A2, which shows that A's subscription is still followed.
        subscriber.addResponseSubscription("B");
        subscriber.removeResponseSubscription("B");
        publish(channel, "B", 3);
        publish(channel, "A", 2);
        assertEquals("A2", events.poll(5, TimeUnit.SECONDS));
        subscriber.dispose();
        // This test's own factory is shut down here, because tearDown handles only the shared
        // ones.
        factory.shutdown();
    }
}
