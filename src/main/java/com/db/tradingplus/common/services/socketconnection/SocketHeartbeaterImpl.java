/*
 * Sends a heartbeat on every registered connection once a minute from a daemon timer, and closes
 * connections whose last heartbeat is more than five minutes old. onMessage, subscribed to the
 * heartbeat tag by the repository, stamps the arrival time. The timer task compares each stamp
 * with the current time, disconnects stale connections through the repository and publishes a
 * heartbeat to the rest. Both methods are synchronized, so the time map is never used by two
 * threads at once.
 */
package com.db.tradingplus.common.services.socketconnection;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.system.Registry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class SocketHeartbeaterImpl implements SocketHeartbeater, Configurable, Startable {

    private static final int HEARTBEAT_DELAY_IN_MILLIS = 60000;
    /**
     * 5 * 60000 = 300000 ms.
     */
    private static final int CLOSE_ON_HEARTBEAT_DELAY_IN_MILLIS = 5 * HEARTBEAT_DELAY_IN_MILLIS;

    private Timer heartbeater;
    /**
     * connection id -> Long time in millis of the last heartbeat received, or of the first check
     * if none has arrived.
     */
    private Map lastReceivedHB = new HashMap();


    /**
     * One shared instance with no attributes and empty data, reused for every send.
     */
    private static final SocketMessage HB_MESSAGE = new SocketMessage(SocketConnectionRepository.HEARTBEAT_TAG, null, null, null);

    private static final Log log = LogFactory.getLog(SocketHeartbeaterImpl.class);

    public void configure(Configuration configuration) throws ConfigurationException {
    }

    public void start() throws Exception {
        // Daemon, so the timer does not keep the JVM alive; the first run comes one minute after
        // start.
        heartbeater = new Timer(true);
        heartbeater.schedule(new TimerTask() {
            public void run() {
                doTask();
            }
        }, HEARTBEAT_DELAY_IN_MILLIS, HEARTBEAT_DELAY_IN_MILLIS);
    }

    public void stop() throws Exception {
        heartbeater.cancel();
    }

    private void updateHB(String connectionId)
    {
        lastReceivedHB.put(connectionId, new Long(System.currentTimeMillis()));
    }

    private void checkHB(String connectionId)
    {
        // An id seen for the first time starts its clock now instead of being closed.
        if(lastReceivedHB.containsKey(connectionId ) == false)
        {
            updateHB(connectionId);
            return;
        }

        long lastHB = ((Long)lastReceivedHB.get(connectionId)).longValue();
        long delay = System.currentTimeMillis() - lastHB;
        // Example: with the last heartbeat at t, a check at t+360000 gives delay 360000 > 300000,
        // so the connection closes. Checks run every minute, so a silent connection closes at the
        // first check after the five minutes pass.
        if( delay > CLOSE_ON_HEARTBEAT_DELAY_IN_MILLIS )
        {
            SocketConnectionRepository connections =
                (SocketConnectionRepository)Registry.getInstance().lookup("SocketConnectionRepository");
            log.info("HB delay for connection " + connectionId + " is " + delay + ". Closing the connection");
            connections.disconnect(connectionId);
            lastReceivedHB.remove(connectionId);
            // The exception makes doTask skip publishing to the closed id.
            throw new RuntimeException("Connection timeout");
        }
    }

    private synchronized void doTask() {
        SocketConnectionRepository connections =
                (SocketConnectionRepository) Registry.getInstance().lookup("SocketConnectionRepository");
        String[] connectionIds = connections.getConnectionIds();
        // Forgets ids that are no longer registered, so the map cannot grow without bound.
        lastReceivedHB.keySet().retainAll(Arrays.asList(connectionIds));
        for (int i = 0; i < connectionIds.length; i++) {
            try {
                checkHB(connectionIds[i]);
                // publish throws if the id disappeared after the snapshot; the catch below logs it
                // and moves on to the next id.
                connections.publish(connectionIds[i], HB_MESSAGE);
            }
            catch (RuntimeException e) {
                log.debug("RuntimeException on sending HB. ConnectionId: " + connectionIds[i], e);
            }
        }
    }

    public synchronized void onMessage(String connectionId, SocketMessage message)
    {
        updateHB(connectionId);
    }
}
