/*
 * A fresh registry is started before each test and stopped after it, so heartbeater state and the
 * trading server's up or down state never carry from one test to the next. One test counts tiny
 * heartbeats reaching the handler. The other stops and restarts the trading server and checks the
 * exact sequence of statuses the two-way heartbeater reports. The listener thread and the test
 * thread share the status list, using its monitor as both the lock and the wait condition.
 */
package com.db.tradingplus.common.services.heartbeater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.db.tradingplus.common.command.heartbeat.TinyHeartbeatCommand;
import com.db.tradingplus.common.services.commandexecutor.CommandsFixture;
import com.db.tradingplus.stubs.TradingServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The one-way and the two-way heartbeater of the registry (100 ms apart; the two-way one reports
 * UNAVAILABLE at the first failure, DISCONNECTED at the second).
 */
public class HeartbeaterTest {

    @Before
    public void startRegistry() throws Exception {
        CommandsFixture.start(CommandsFixture.REGISTRY);
    }

    @After
    public void stopRegistry() {
        CommandsFixture.stop();
    }

    @Test(timeout = 10000)
    public void heartbeaterSendsHeartbeats() throws Exception {
        ((TwoWayHeartbeaterImpl) CommandsFixture.lookup("TwoWayHeartbeater")).stop();
        // Waiting 200 ms after stopping the two-way heartbeater and then clearing means that only
        // heartbeats arriving after this point are counted.
        Thread.sleep(200);
        CommandsFixture.handler().clear();
        for (int i = 0; i < 3; i++) {
            // Each wait allows 2000 for one heartbeat, far more than the 100 ms period, so three
            // consecutive heartbeats must arrive.
            assertNotNull(CommandsFixture.handler().await(TinyHeartbeatCommand.class, 2000));
        }
    }

    @Test(timeout = 20000)
    public void twoWayHeartbeaterReportsTheServerGoingAndComing() throws Exception {
        // A raw list that the listener fills from the heartbeater's thread; every access is
        // synchronized on the list itself.
        final List statuses = new ArrayList();
        TwoWayHeartbeater heartbeater = (TwoWayHeartbeater) CommandsFixture.lookup("TwoWayHeartbeater");
        heartbeater.addConnectionListener(new ConnectionListener() {
            public void onConnectionChanged(int status) {
                synchronized (statuses) {
                    statuses.add(Integer.valueOf(status));
                    // notifyAll wakes awaitStatuses so that it can recheck the size.
                    statuses.notifyAll();
                }
            }
        });
        TradingServer server = (TradingServer) CommandsFixture.lookup("TradingServer");
        server.stop();
        // The restart waits until both down statuses are in, so CONNECTED can only be reported
        // after them.
        awaitStatuses(statuses, 2);
        server.start();
        awaitStatuses(statuses, 3);
        // Comparing the whole list also proves that each status change was reported once, with no
        // repeats.
        assertEquals(Arrays.asList(new Integer[] {Integer.valueOf(ConnectionListener.UNAVAILABLE),
                Integer.valueOf(ConnectionListener.DISCONNECTED), Integer.valueOf(ConnectionListener.CONNECTED)}),
                statuses);
    }

    private static void awaitStatuses(List statuses, int count) throws InterruptedException {
        synchronized (statuses) {
            // The size is rechecked after every wake because one notifyAll comes per status and
            // wakeups can be spurious; the test timeout bounds the wait.
            while (statuses.size() < count) {
                statuses.wait();
            }
        }
    }
}
