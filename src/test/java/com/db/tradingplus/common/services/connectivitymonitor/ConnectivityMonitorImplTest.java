/*
 * Starts the registry, adds a listener to its connectivity monitor and waits for two delay updates
 * that arrive while connected. It then checks that the monitor reports connected, that the last
 * delay is between 0 and 1000, and that the server clock shift is under a second either way.
 */
package com.db.tradingplus.common.services.connectivitymonitor;

import static org.junit.Assert.assertTrue;

import com.db.tradingplus.common.services.commandexecutor.CommandsFixture;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ConnectivityMonitorImplTest {

    @Test(timeout = 10000)
    public void listenersHearTheDelayAndTheClockOffsetIsKept() throws Exception {
        CommandsFixture.start(CommandsFixture.REGISTRY);
        try {
            ConnectivityMonitor monitor = (ConnectivityMonitor) CommandsFixture.lookup("ConnectivityMonitor");
            // Two measurements are required, not one. The one-element array lets the anonymous
            // listener hand the value back, and -1 marks that no update has been seen yet.
            final CountDownLatch measured = new CountDownLatch(2);
            final long[] delay = {-1};
            monitor.addNetworkConnectionListner(new NetworkConnectionListner() {
                public void networkDisconnected() {
                }

                public void networkDelayUpdated(long lastKnownNetworkDelay, boolean connected) {
                    // Updates reported while disconnected are ignored, so they neither count
                    // toward the latch nor overwrite the measured delay.
                    if (connected) {
                        delay[0] = lastKnownNetworkDelay;
                        measured.countDown();
                    }
                }
            });
            assertTrue(measured.await(5, TimeUnit.SECONDS));
            assertTrue(monitor.isConnected());
            assertTrue(delay[0] >= 0 && delay[0] < 1000);
            // the realm's clock is this machine's
            assertTrue(Math.abs(monitor.getServerClockTimeShift()) < 1000);
        } finally {
            // The registry is stopped in finally so that a failed assertion does not leave it
            // running for other test classes.
            CommandsFixture.stop();
        }
    }
}
