package com.db.tradingplus.common.services.heartbeater;

import com.db.tradingplus.common.command.heartbeat.HeartbeatCommand;
import com.db.tradingplus.common.command.heartbeat.TinyHeartbeatCommand;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.commandexecutor.CommandExecutor;
import com.db.tradingplus.common.system.Registry;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Heartbeater implementation sends heartbeat commands periodically and notifies
 * connection listeners about connection status changes.
 */
public class TwoWayHeartbeaterImpl implements TwoWayHeartbeater, Configurable, Startable, Runnable {

    /**
     * Logs under the Heartbeater category, so output from both classes shares one logger name.
     */
    private static final Log log = LogFactory.getLog(Heartbeater.class);

    private long heartbeatDelay;
    /**
     * Failure counts are compared with == against the running failure count, so each status fires
     * at most once per failure streak; a value of zero never matches.
     */
    private int numberOfFailuresToDisconnect;
    private int numberOfFailuresToUnavailable;

    /**
     * Collection of ConnectionListener
     */
    private final Collection<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();

    private Thread heartbeaterThread = null;
    /**
     * Read and written only while holding this object's monitor, which also serves as the
     * wait/notify lock in run.
     */
    private boolean running = false;

    private int numberOfFailures;
    /**
     * Starts as CONNECTED, so the first successful heartbeat produces no notification.
     */
    private int lasConnectionState = ConnectionListener.CONNECTED;

    /**
     * @see org.apache.avalon.framework.configuration.Configurable#configure(org.apache.avalon.framework.configuration.Configuration)
     */
    public void configure(Configuration config) throws ConfigurationException {
        heartbeatDelay = config.getChild("heartbeatDelay").getValueAsLong();
        numberOfFailuresToUnavailable = config.getChild("numberOfFailuresToUnavailable").getValueAsInteger();
        numberOfFailuresToDisconnect = config.getChild("numberOfFailuresToDisconnect").getValueAsInteger();
    }

    /**
     * @see org.apache.avalon.framework.activity.Startable#start()
     */
    public synchronized void start() throws Exception {
        // starting thread if it's not started yet
        if (heartbeaterThread != null) {
            log.info("Heartbeater thread is already running");
        } else {
            heartbeaterThread = new Thread(this, "Heartbeater");
            heartbeaterThread.start();
        }
        // Set after the thread starts, but the thread cannot enter its wait block until this
        // synchronized method returns, so it sees true.
        running = true;
    }

    /**
     * @see org.apache.avalon.framework.activity.Startable#stop()
     */
    public synchronized void stop() throws Exception {
        // notify thread
        running = false;

        if (heartbeaterThread == null) {
            log.info("Heartbeater is already stopped");
        } else {
            // Object.notify on this instance (not the status method) wakes run from
            // wait(timeToWait) so it sees running false.
            notify();
        }
    }

    /**
     * Heartbeat sending algorithm:
     * -heartbeat is send every #heartbeatDelay milliseconds;
     * -```timeToHeartbeatSent``` == currentTime + heartbeatDelay;
     * -the thread goes to the wait with ```timeToWait``` = ```timeToHeartbeatSent``` - currentTime
     * <p/>
     * When the thread wakes up:
     * -it checks reason why it woke up. If it is a shutdown - it stops thread. If it's something else - it continues;
     * -it checks with current time if it's time to send heartbeat. If no - it goes to the wait again
     * (with new ```timeToWait```)
     * -heartbeat is sent. ```timeToHeartbeatSent``` is updated
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The first heartbeat goes out one delay after the thread starts, not at once.
        long timeToHeartbeatSent = System.currentTimeMillis() + heartbeatDelay;

        while (true) {
            synchronized (this) {
                // Starting above zero forces one pass that computes the real wait and checks
                // running.
                long timeToWait = 1; // need to pass through the while loop once!
                while (running && timeToWait > 0) {
                    timeToWait = timeToHeartbeatSent - System.currentTimeMillis();

                    if (timeToWait > 0) {
                        try {
                            if (log.isDebugEnabled()) {
                                log.debug("timeToWait: " + timeToWait);
                            }
                            // wait releases this monitor, letting stop, start and the notify(int)
                            // method run meanwhile.
                            wait(timeToWait);
                        } catch (InterruptedException e) {
                            log.info("Heartbeat thread is interrupted");
                            running = false;
                        }
                    }
                }

                if (!running) {
                    log.info("Heartbeat thread is stopping");
                    // Cleared so a later start creates a fresh thread.
                    heartbeaterThread = null;
                    return;
                }
            }

            // Called outside the monitor so a slow send does not block stop.
            processHeartbeat();
            // set the time to send next heartbeat
            timeToHeartbeatSent += heartbeatDelay;
            // now, we need to take care about timeToHeartbeatSent
            // in case that some critical delays were happened.
            // Without this check timeToHeartbeatSent could contain the value
            // behind currentTime and in this case Heartbeat sending algorithm
            // will not work correctly
            timeToHeartbeatSent = Math.max(timeToHeartbeatSent, System.currentTimeMillis());

            if (log.isDebugEnabled()) {
                log.debug("currentTime: " + System.currentTimeMillis()
                        + "; timeToHeartbeatSent: " + timeToHeartbeatSent);
            }
        }
    }

    /**
     * Method sendHeartbeat.
     * @throws Exception if any
     */
    private void sendHeartbeat() throws Exception {
        log.debug("Sending heartbeat");

        HeartbeatCommand heartbeatCmd = new TinyHeartbeatCommand();
        CommandExecutor cmdExecutor = (CommandExecutor) Registry.getInstance().lookup("CommandExecutor");
        cmdExecutor.execute(ProductType.TPLUS, heartbeatCmd);
    }

    /**
     * A success resets the failure count and reports CONNECTED; a failure bumps the count and
     * reports once on reaching a threshold. Example: thresholds 3 and 5 give UNAVAILABLE at the
     * 3rd failure and DISCONNECTED at the 5th.
     */
    private void processHeartbeat() {
        long start = System.currentTimeMillis();

        int lastDelayInMillis = -1;

        try {
            sendHeartbeat();

            notify(ConnectionListener.CONNECTED);

            numberOfFailures = 0;
            // Stays -1 in the log when the send fails.
            lastDelayInMillis = (int)(System.currentTimeMillis() - start);
        } catch (Exception e) {
            log.error("Can't send HeartbeatCommand, numberOfFailures=" + numberOfFailures, e);

            ++numberOfFailures;

            // Checked first, so if both thresholds are equal only DISCONNECTED is sent.
            if (numberOfFailures == numberOfFailuresToDisconnect) {//in case of DISCONNECTED send it only once
                notify(ConnectionListener.DISCONNECTED);
            } else if (numberOfFailures == numberOfFailuresToUnavailable) {//in case of UNAVAILABLE send it only once
                notify(ConnectionListener.UNAVAILABLE);
            }
        }

        log.debug("Heartbeat has been sent. Delay is " + lastDelayInMillis);
    }

    /**
     * Registers a connection listener.
     * @param iListener ConnectionListener
     * @see TwoWayHeartbeater#addConnectionListener(ConnectionListener)
     */
    @Override
    public void addConnectionListener(ConnectionListener iListener) {
        synchronized (connectionListeners) {
            connectionListeners.add(iListener);
        }
    }

    /**
     * Unregisters a connection listener.
     * @param iListener ConnectionListener
     * @see TwoWayHeartbeater#removeConnectionListener(ConnectionListener)
     */
    @Override
    public void removeConnectionListener(ConnectionListener iListener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(iListener);
        }
    }

    /**
     * Repeated states are dropped, so listeners hear only changes; an unknown value throws before
     * the stored state changes.
     */
    @Override
    public synchronized void notify(int listenerState) {
        if (lasConnectionState == listenerState) {
            log.debug("Ignore notification about status: " + listenerState);
            return;
        }

        if (listenerState == ConnectionListener.CONNECTED) {
            log.info("Connection status changed to CONNECTED");
        } else if (listenerState == ConnectionListener.DISCONNECTED) {
            log.info("Connection status changed to DISCONNECTED");
        } else if (listenerState == ConnectionListener.UNAVAILABLE) {
            log.info("Connection status changed to UNAVAILABLE");
        } else {
            throw new IllegalArgumentException("Unknown state: " + listenerState);
        }
        lasConnectionState = listenerState;

        ConnectionListener[] connectionListenerArray;
        synchronized (connectionListeners) {
            // Copied under the lock so listeners run without holding it and may add or remove
            // listeners during the callback.
            connectionListenerArray = connectionListeners.toArray(new ConnectionListener[0]);
        }

        for (int i = 0; i < connectionListenerArray.length; i++) {
            connectionListenerArray[i].onConnectionChanged(listenerState);
        }
    }

}
