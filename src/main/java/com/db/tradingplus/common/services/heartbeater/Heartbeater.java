package com.db.tradingplus.common.services.heartbeater;

import com.db.tradingplus.common.command.heartbeat.HeartbeatCommand;
import com.db.tradingplus.common.command.heartbeat.TinyHeartbeatCommand;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.commandexecutor.CommandExecutor;
import com.db.tradingplus.common.system.Registry;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Sends a one-way heartbeat every heartbeatDelay milliseconds on its own thread until stopped or
 * interrupted.
 */
public class Heartbeater implements Configurable, Startable, Runnable {

    private static final Log log = LogFactory.getLog(Heartbeater.class);

    private long heartbeatDelay;
    /**
     * Heartbeats publisher thread
     */
    private volatile Thread heartbeatsPublisherThread;
    /**
     * Guards running, which is read by the publisher thread and written by start, stop and the
     * interrupt handler.
     */
    private final Object runningLock = new Object();
    private boolean running;

    /**
     * @see org.apache.avalon.framework.configuration.Configurable#configure(org.apache.avalon.framework.configuration.Configuration)
     */
    public void configure(Configuration config) throws ConfigurationException {
        // Used as the wait timeout in milliseconds; zero makes Object.wait block until notified,
        // so only one heartbeat goes out per stop notification.
        heartbeatDelay = config.getChild("heartbeatDelay").getValueAsLong();
    }

    /**
     * @see org.apache.avalon.framework.activity.Startable#start()
     */
    public synchronized void start() throws Exception {
        // A second start while running would create a second publisher thread sharing
        // heartbeatsPublisherThread.
        if (isRunning()) {
            throw new RuntimeException("Heartbeats publisher thread is already running");
        }

        // Set before the thread starts so its first isRunning check sees true.
        setRunning(true);

        // create heartbeats publisher thread
        heartbeatsPublisherThread = new Thread(this, "Heartbeats publisher");
        heartbeatsPublisherThread.start();
    }

    /**
     * @see org.apache.avalon.framework.activity.Startable#stop()
     */
    public synchronized void stop() throws Exception {
        // notify heartbeats publisher thread
        setRunning(false);
        // The thread reference is never cleared, so after a first start this branch is always
        // taken and stop does not throw on repeat calls.
        if (heartbeatsPublisherThread != null) {
            synchronized (heartbeatsPublisherThread) {
                // Wakes the publisher from its wait so it rechecks running at once instead of
                // after the full delay.
                heartbeatsPublisherThread.notify();
            }
        } else {
            throw new RuntimeException("Heartbeats publisher thread is already stopped");
        }
    }

    private boolean isRunning() {
        synchronized (runningLock) {
            return running;
        }
    }

    private void setRunning(boolean running) {
        synchronized (runningLock) {
            this.running = running;
        }
    }

    /**
     * Heartbeats publisher thread code
     * @see Runnable#run()
     */
    public void run() {
        // The flag is checked once per cycle, so a stop during sending takes effect after that
        // send finishes. A thread replaced by a start after stop ends too.
        while (isRunning() && heartbeatsPublisherThread == Thread.currentThread()) {
            try {
                // send a one-way heartbeat via the command executor
                HeartbeatCommand heartbeatCmd = new TinyHeartbeatCommand();
                if (log.isDebugEnabled()) {
                    log.debug("Sending heartbeat " + heartbeatCmd);
                }
                // Looked up on every cycle, so a lookup failure is logged and retried on the next
                // heartbeat.
                CommandExecutor cmdExecutor = (CommandExecutor) Registry.getInstance().lookup("CommandExecutor");
                cmdExecutor.executeOneWay(ProductType.TPLUS, heartbeatCmd);
            } catch (Exception e) {
                // catch all exceptions to keep the thread alive
                log.error("Unable to send heartbeat", e);
            } // end of try/catch

            //
            // wait until the next heartbeat
            //
            try {
                // Waiting on the thread object pairs with the notify in stop, which locks the same
                // object.
                synchronized (heartbeatsPublisherThread) {
                    heartbeatsPublisherThread.wait(heartbeatDelay);
                }
            } catch (InterruptedException ie) {
                log.info("Heartbeat thread is interrupted");
                // Ends the loop; the interrupt status is not restored.
                setRunning(false);
            } // end of try/catch
        } // end of while()
        log.info("Heartbeats publisher thread is stopped");
    }

}
