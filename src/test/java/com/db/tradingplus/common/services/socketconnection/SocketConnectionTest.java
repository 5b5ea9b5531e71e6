/*
 * Builds one registry from a configuration whose port placeholder is replaced by a free port; that
 * registry starts a server end and a client end connected to it, and both live for the whole
 * class. Commands sent through the client's executor are handled by Handlers, which records each
 * handled command in the handled queue. The shared listener records connection events in events,
 * and a root-logger appender collects ERROR messages in alerts. All three are emptied before each
 * test. Tests that drop the connection wait for the server side to have "client1" again before
 * ending, so the next test starts connected. Heartbeater ticks are driven by hand through
 * reflection.
 */
package com.db.tradingplus.common.services.socketconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.avalon.framework.activity.Startable;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.command.CommandHandlerManager;
import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.services.commandexecutor.MessagePacker;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.server.services.transaction.CurrentTransaction;
import com.db.tradingplus.server.system.RegistryImpl;

/**
 * A server end and a client end ("client1" connecting as "server1") started by one registry and
 * talking over loopback: commands, handshake, lost connections, heartbeats.
 */
public class SocketConnectionTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();
    /**
     * The class-wide limit of 30 s bounds startup and shutdown as well as the tests.
     */
    @ClassRule
    public static Timeout classTimeout = Timeout.seconds(30);

    /**
     * Holds entries of the form "user text" added by Handlers; it is read with poll by the test
     * thread.
     */
    static final BlockingQueue handled = new LinkedBlockingQueue();
    /**
     * Holds entries of the form "connected id", "disconnected id" or "unavailable id", in the
     * order the listener received them.
     */
    static final BlockingQueue events = new LinkedBlockingQueue();
    /**
     * Synchronized because the appender is called from the connection and pool threads while tests
     * read the list.
     */
    static final List alerts = Collections.synchronizedList(new ArrayList());
    static final AppenderSkeleton alertLog = new AppenderSkeleton() {
        protected void append(LoggingEvent event) {
            // Only ERROR and above are kept, so a test can assert either that there is no error or
            // that a specific one was logged.
            if (event.getLevel().isGreaterOrEqual(Level.ERROR)) {
                alerts.add(event.getRenderedMessage());
            }
        }
        public void close() {}
        // Only the rendered message is used, so no layout is needed.
        public boolean requiresLayout() { return false; }
    };

    static int port;
    static Startable server;
    static ClientSocketCreator client;
    static SocketCommandExecutor executor;
    static SocketConnectionRepository repository;
    static SocketHeartbeaterImpl heartbeater;
    static final SocketConnectionListener listener = new SocketConnectionListener() {
        public void connected(String id) { events.add("connected " + id); }
        public void disconnected(String id) { events.add("disconnected " + id); }
        public void unavailable(String id) { events.add("unavailable " + id); }
    };

    @BeforeClass
    public static void startBothEnds() throws Exception {
        // Binding to port 0 lets the system pick a free port, which is then released for the
        // server end to bind.
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        InputStream in = SocketConnectionTest.class.getResourceAsStream("registry.xml");
        File config = temp.newFile("registry.xml");
        // The template is read from the classpath next to this class and written, with the port
        // filled in, to a real file whose path is given to the registry.
        Files.write(config.toPath(), new String(in.readAllBytes(), "UTF-8").replace("@PORT@", "" + port).getBytes("UTF-8"));
        in.close();
        // The appender is added before the registry starts, so errors from every thread it
        // launches reach alerts.
        Logger.getRootLogger().addAppender(alertLog);
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, config.getPath());
        new RegistryImpl();
        Registry registry = Registry.getInstance();
        server = (Startable) registry.lookup("ServerSocketCreator");
        client = (ClientSocketCreator) registry.lookup("ClientSocketCreator");
        executor = (SocketCommandExecutor) registry.lookup("CommandExecutor");
        repository = (SocketConnectionRepository) registry.lookup("SocketConnectionRepository");
        heartbeater = (SocketHeartbeaterImpl) registry.lookup("SocketHeartbeater");
        // connect can return before the server side has registered the client, so the setup waits
        // for the repository to have "client1".
        client.connect(listener);
        awaitServerSide();
    }

    @AfterClass
    public static void stopBothEnds() throws Exception {
        // The client is closed first, then the server socket, the heartbeater and the pool
        // threads, so no end keeps reconnecting while the others stop.
        client.disconnect();
        server.stop();
        heartbeater.stop();
        ((Startable) Registry.getInstance().lookup("DefaultThreadPool")).stop();
        Logger.getRootLogger().removeAppender(alertLog);
    }

    @Before
    public void clear() {
        handled.clear();
        events.clear();
        alerts.clear();
    }

    @Test(timeout = 10000)
    public void executeReturnsTheHandlersResultAndTheReplyReachesOnlyTheExecutor() throws Exception {
        // execute blocks until the answer arrives and returns the command the handler returned,
        // with "!" appended. The handled entry shows that the client end set the user id
        // "client1".
        EchoCommand reply = (EchoCommand) executor.execute(ProductType.TPLUS, new EchoCommand("hello"));
        assertEquals("hello!", reply.text);
        assertEquals("client1 hello", handled.poll());
        // The sleep gives any stray delivery of the reply time to be logged as an error; alerts
        // must stay empty.
        Thread.sleep(200);
        assertEquals("[]", alerts.toString());
    }

    @Test(timeout = 10000)
    public void oneWayCommandReachesTheHandler() throws Exception {
        executor.executeOneWay(ProductType.TPLUS, new EchoCommand("ping"));
        // executeOneWay returns without an answer, so the handler's entry is awaited for up to 5
        // s.
        assertEquals("client1 ping", handled.poll(5, TimeUnit.SECONDS));
    }

    @Test(timeout = 10000)
    public void handlersExceptionIsThrownToTheCaller() throws Exception {
        try {
            // The handler's ServerCommandException reaches the caller with its message unchanged.
            executor.execute(ProductType.TPLUS, new EchoCommand("fail"));
            fail();
        } catch (ServerCommandException e) {
            assertEquals("refused", e.getMessage());
        }
        try {
            // "crash" throws an IllegalStateException on the server; the caller receives a
            // ServerCommandException whose message carries the reference that the Transaction
            // class below returns.
            executor.execute(ProductType.TPLUS, new EchoCommand("crash"));
            fail();
        } catch (ServerCommandException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ref-7"));
        }
    }

    @Test(timeout = 10000)
    public void noAnswerInTimeGivesTheTimeoutError() throws Exception {
        try {
            // The executor gives up before the 600 ms handler returns; the handler still finishes
            // and records the command.
            executor.execute(ProductType.TPLUS, new EchoCommand("slow"));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Command timeout"));
        }
        assertEquals("client1 slow", handled.poll(5, TimeUnit.SECONDS));
    }

    /** A request that waited in the pool's queue past the timeout is skipped, with an alert. */
    @Test(timeout = 10000)
    public void requestQueuedPastTheTimeoutIsSkipped() throws Exception {
        // The request message is built directly, with the command packed as the client would send
        // it.
        SocketMessage request = new SocketMessage("CMD", new String[] {"C", "O"}, new String[] {"9", "n"},
                MessagePacker.packMessage(new EchoCommand("late")));
        // The request counts as received 6000 ms ago against a 5000 ms limit, so run, called on
        // this thread, must skip it.
        new SocketClientCommandExecutor("client1", request, new Date(System.currentTimeMillis() - 6000), 5000).run();
        // Nothing must reach the handler within 200 ms.
        assertEquals(null, handled.poll(200, TimeUnit.MILLISECONDS));
        assertTrue(alerts.toString(), alerts.toString().contains("Command execution skipped"));
    }

    @Test(timeout = 10000)
    public void handshakeOfAConnectedUserIsRefused() throws Exception {
        // A second handshake under the id of the already connected client must be refused with an
        // IOException.
        ClientSocketAuthenticatorImpl authenticator = new ClientSocketAuthenticatorImpl();
        authenticator.setUserId("client1");
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
        try {
            authenticator.handshake(socket);
            fail();
        } catch (IOException e) {
            assertEquals("Authentication failed: Connection already exist", e.getMessage());
        } finally {
            socket.close();
        }
    }

    @Test(timeout = 10000)
    public void clientNoticesLostConnection() throws Exception {
        // The server socket is stopped and the server side drops the connection. The client
        // reports it unavailable, then reconnects once the server is back.
        stopServer();
        repository.disconnect("client1");
        expect("unavailable server1");
        server.start();
        expect("connected server1");
        awaitServerSide();

        // This time the server stays down, so after reporting unavailable the client keeps trying
        // for at least 900 ms, then gives up and reports disconnected.
        stopServer();
        repository.disconnect("client1");
        expect("unavailable server1");
        long lost = System.currentTimeMillis();
        expect("disconnected server1");
        assertTrue(System.currentTimeMillis() - lost >= 900);
        assertFalse(client.isConnected());

        // Because the client gave up, it has to be connected again by hand so later tests find it
        // connected.
        server.start();
        client.connect(listener);
        awaitServerSide();
    }

    @Test(timeout = 10000)
    public void heartbeaterClosesSilentConnectionButNotItsSuccessor() throws Exception {
        // client1's last heartbeat is pushed back before the tick, so the tick closes the
        // connection and the client reconnects.
        heartbeat("client1");
        expect("unavailable server1");
        expect("connected server1");
        awaitServerSide();
        // A plain tick must leave the new connection open, so it must not inherit the old
        // connection's stale heartbeat time.
        heartbeat(null);
        // No event within 200 ms means that nothing was closed.
        assertEquals(null, events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test(timeout = 10000)
    public void heartbeatOfDroppedConnectionDoesNotCloseItsSuccessor() throws Exception {
        stopServer();
        repository.disconnect("client1");
        expect("unavailable server1");
        // The tick runs with client1 already disconnected and marked silent; after the reconnect,
        // the plain tick must not close the new connection.
        heartbeat("client1");
        server.start();
        expect("connected server1");
        awaitServerSide();
        heartbeat(null);
        assertEquals(null, events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test(timeout = 10000)
    public void heartbeaterRestarts() throws Exception {
        // Stopping and restarting the same heartbeater must complete within the test's 10 s limit.
        heartbeater.stop();
        heartbeater.start();
    }

    @Test(timeout = 10000)
    public void disconnectingDisconnectedNegotiatorLeavesItsSuccessor() throws Exception {
        // A backlog of 2 lets both client sockets connect without an accept call.
        ServerSocket peers = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        Socket first = new Socket(InetAddress.getLoopbackAddress(), peers.getLocalPort());
        Socket second = new Socket(InetAddress.getLoopbackAddress(), peers.getLocalPort());
        try {
            // The old negotiator for "spare" is disconnected before the new one is registered
            // under the same id. Its second disconnect must not remove the new connection.
            SocketNegotiator old = new SocketNegotiator(first, "spare");
            old.disconnect();
            repository.addConnection(second, "spare", listener);
            old.disconnect();
            Thread.sleep(100); // the old reader thread, woken by the closed socket, disconnects too
            assertTrue(repository.hasConnection("spare"));
        } finally {
            // "spare" is removed in finally so it does not remain in the shared repository.
            repository.disconnect("spare");
            peers.close();
        }
    }

    /** A connection arriving while the accept loop wakes up from the closed socket would still get in. */
    private static void stopServer() throws Exception {
        server.stop();
        Thread.sleep(50);
    }

    private static void expect(String event) throws InterruptedException {
        assertEquals(event, events.poll(5, TimeUnit.SECONDS));
    }

    private static void awaitServerSide() throws InterruptedException {
        // Polls every 10 ms; the test or class timeout bounds the wait.
        while (!repository.hasConnection("client1")) {
            Thread.sleep(10);
        }
    }

    /**
     * A tick of the heartbeater, whose timer ticks once a minute and closes after five silent
     * minutes: the last heartbeat from silentId, if given, is set five minutes back first.
     */
    private static void heartbeat(String silentId) throws Exception {
        // The field and method are looked up by name, so renaming lastReceivedHB or doTask in
        // SocketHeartbeaterImpl breaks this helper.
        Field times = SocketHeartbeaterImpl.class.getDeclaredField("lastReceivedHB");
        Method tick = SocketHeartbeaterImpl.class.getDeclaredMethod("doTask");
        times.setAccessible(true);
        tick.setAccessible(true);
        // The map is edited and the tick is run while holding the heartbeater's monitor, so that
        // nothing else synchronized on the heartbeater runs in between.
        synchronized (heartbeater) {
            // 301000 ms is five minutes and one second back, just past the five-minute silence
            // limit.
            if (silentId != null) {
                ((Map) times.get(heartbeater)).put(silentId, new Long(System.currentTimeMillis() - 301000));
            }
            tick.invoke(heartbeater);
        }
    }

    /**
     * The command the tests send. text is changed in place by the handler and also serves as the
     * command's formatted arguments.
     */
    public static class EchoCommand extends AbstractServerCommand {
        String text;

        EchoCommand(String text) {
            this.text = text;
        }

        public String formatArguments() {
            return text;
        }
    }

    /** The server program's command handling: answers with the text and "!"; "fail" is refused, "crash" throws. */
    public static class Handlers implements CommandHandlerManager {
        /**
         * The checks run in order: "fail" and "crash" throw before anything is recorded, while
         * "slow" waits 600 ms and is then recorded like any other text.
         */
        public ServerCommand execute(ServerCommand command) throws ServerCommandException {
            EchoCommand echo = (EchoCommand) command;
            if (echo.text.equals("fail")) {
                throw new ServerCommandException("refused");
            }
            if (echo.text.equals("crash")) {
                throw new IllegalStateException("crash");
            }
            if (echo.text.equals("slow")) {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                }
            }
            // The recorded user id is the one the client end set on the command.
            handled.add(echo.getUserId() + " " + echo.text);
            // The same command object is changed and returned as the answer.
            echo.text += "!";
            return echo;
        }
    }

    /**
     * A no-op transaction whose only value is the fixed reference "ref-7" that the crash test
     * looks for; the connection getters return null.
     */
    public static class Transaction extends CurrentTransaction {
        public void begin(String caller) {}
        public void setCommand(String command) {}
        public void commit() {}
        public void rollback() {}
        public void close() {}
        public Connection getReadConnection(String name) { return null; }
        public Connection getWriteConnection(String name) { return null; }
        public String getCallerId() { return null; }
        public String getReference() { return "ref-7"; }
        public boolean isStarted() { return false; }
    }
}
