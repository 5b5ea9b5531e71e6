/*
 * Periodically measures the round trip to the messaging server and the offset between local and
 * server clocks, and passes each result to registered listeners. start schedules run on a Timer at
 * a fixed rate of measuringIntervalInMillis, with the same initial delay. Each run times one
 * server-time request, stores the delay and clock shift in volatile fields for readers on other
 * threads, and notifies listeners. Consecutive failures are counted; once they reach the
 * configured threshold, isConnected turns false and listeners receive a disconnect on every
 * further failing run.
 */
package com.db.tradingplus.common.services.connectivitymonitor;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.systemdate.SystemDate;
import com.db.tradingplus.common.services.userauthenticator.UserAuthenticator;
import com.db.tradingplus.common.system.Registry;
import com.zalvavio.nirvana.client.nBaseClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ConnectivityMonitorImpl
  implements ConnectivityMonitor, Configurable, Startable, Runnable
{
  private static final Log log = LogFactory.getLog(ConnectivityMonitorImpl.class);
  private Timer connectivityMeterTimer;
  /**
   * Guards creation and cancellation of the timer so that start and stop do not interleave.
   */
  private Object connectivityMonitorLock = new Object();
  private long measuringIntervalInMillis;
  private volatile long lastNetworkDelay;
  private int numberOfFailuresToNotify;
  /**
   * Consecutive failed measurements, reset to 0 by any successful run.
   */
  private volatile int numberOfFailures;
  /**
   * Local time minus server time in ms from the last successful run; a positive value means the
   * local clock is ahead.
   */
  private volatile long lastServerClockTimeShift;
  private SystemDate systemDate;
  final private Collection connectivityListeners = new ArrayList();

  public void configure(Configuration conf) throws ConfigurationException {
    this.numberOfFailuresToNotify = conf.getChild("numberOfFailuresToNotify").getValueAsInteger();
    this.measuringIntervalInMillis = conf.getChild("measuringIntervalInMillis").getValueAsLong();
    this.systemDate = ((SystemDate)Registry.getInstance().lookup("SystemDate"));
  }

  public void start() throws Exception {
    synchronized (this.connectivityMonitorLock) {
      this.connectivityMeterTimer = new Timer();
      this.connectivityMeterTimer.scheduleAtFixedRate(new TimerTask() {
        public void run() {
          ConnectivityMonitorImpl.this.run();
        }
      }
      , this.measuringIntervalInMillis, this.measuringIntervalInMillis);
    }
  }

  public void stop() throws Exception {
    synchronized (this.connectivityMonitorLock) {
      this.connectivityMeterTimer.cancel();
      this.connectivityMeterTimer = null;
    }
  }

  public boolean isConnected()
  {
    // With a threshold of 3, counts 0 to 2 report connected, and the third consecutive failure
    // reports disconnected. A threshold of 0 always reports disconnected.
    return this.numberOfFailures < this.numberOfFailuresToNotify;
  }

  public void run()
  {
    String realmDetails = new String();
    try {
      UserAuthenticator userAuthenticator = (UserAuthenticator)Registry.getInstance().lookup("UserAuthenticator");
      realmDetails = userAuthenticator.getChannelFactory().getRealmDetails();
      long measureStartTimestamp = this.systemDate.getTimestamp().getTime();
      long serverTime = userAuthenticator.getChannelFactory().getServerTime();
      long measureEndTimestamp = this.systemDate.getTimestamp().getTime();
      // The midpoint of the round trip approximates the local time at which the server read its clock
      this.lastServerClockTimeShift = ((measureStartTimestamp + measureEndTimestamp) / 2L - serverTime);
      this.numberOfFailures = 0;
      this.lastNetworkDelay = (int)(measureEndTimestamp - measureStartTimestamp);
      updateNetworkDelay(this.lastNetworkDelay, true);
      log.debug("Last network delay to " + realmDetails + " is " + this.lastNetworkDelay + "ms. Last server clock shift is " + this.lastServerClockTimeShift + "ms.");
    }
    catch (nBaseClientException e)
    {
      log.error("Can't measure network delay to " + realmDetails, e);
      // -1 marks the delay as unknown for getLastNetworkDelay, while listeners are told 0 together
      // with connected false.
      this.lastNetworkDelay = -1L;
      updateNetworkDelay(0L, false);
      this.numberOfFailures += 1;
      // Uses >=, so after the threshold is reached, every further failing run reports the
      // disconnect again until a success resets the count.
      if (this.numberOfFailures >= this.numberOfFailuresToNotify) {
        log.info(this.numberOfFailures + " nirvana calls are failed, notifying about disconnect from " + realmDetails);
        reportDisconnect();
      }
    } catch (Exception e) {
      log.error("Unexpected exception in ConnectivityMeter thread", e);
    }
    catch (Throwable e) {
      // Wrapping and rethrowing ends the Timer's thread, so no later measurements run.
      throw new Error("Unexpected exception in ConnectivityMeter thread", e);
    }
  }

  private void updateNetworkDelay(long networkDelay, boolean connected) {
    NetworkConnectionListner[] listeners = null;
    synchronized (this.connectivityListeners) {
      // Copied under the lock so that listeners are called outside it, and adding or removing
      // listeners during a callback does not alter this pass.
      listeners = (NetworkConnectionListner[])this.connectivityListeners.toArray(new NetworkConnectionListner[this.connectivityListeners.size()]);
    }

    for (int i = 0; i < listeners.length; i++) {
      listeners[i].networkDelayUpdated(networkDelay, connected);
    }
  }

  private void reportDisconnect() {
    NetworkConnectionListner[] listeners = null;
    synchronized (this.connectivityListeners) {
      listeners = (NetworkConnectionListner[])this.connectivityListeners.toArray(new NetworkConnectionListner[this.connectivityListeners.size()]);
    }

    for (int i = 0; i < listeners.length; i++) {
      listeners[i].networkDisconnected();
    }
  }

  public long getServerClockTimeShift()
  {
    return this.lastServerClockTimeShift;
  }

  public long getLastNetworkDelay()
  {
    return this.lastNetworkDelay;
  }

  public void addNetworkConnectionListner(NetworkConnectionListner connectivityListner)
  {
    synchronized (this.connectivityListeners) {
      this.connectivityListeners.add(connectivityListner);
    }
  }

  public void removeNetworkConnectionListner(NetworkConnectionListner connectivityListner)
  {
    synchronized (this.connectivityListeners) {
      this.connectivityListeners.remove(connectivityListner);
    }
  }
}
