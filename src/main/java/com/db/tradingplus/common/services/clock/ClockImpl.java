/*
 * Real-time clock. start looks up the "DefaultThreadPool" service in the registry and builds a
 * timer factory on it, and create delegates to that factory, so timers can be created only after
 * start. now reads its timestamp from the SystemDate singleton.
 */
package com.db.tradingplus.common.services.clock;

import com.db.tradingplus.common.services.systemdate.SystemDate;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.common.util.timer.DefaultTimerFactory;
import com.db.tradingplus.common.util.timer.Timer;
import com.db.tradingplus.common.util.timer.TimerFactory;
import com.db.tradingplus.server.services.thread.ThreadPoolService;

import java.util.Date;

import org.apache.avalon.framework.activity.Startable;

/**
 * The real time clock used live not for testing.
 *
 */
public class ClockImpl implements Clock, Startable {

    TimerFactory factory;

    public void start() throws Exception {
        ThreadPoolService threadPoolService = (ThreadPoolService) Registry.getInstance().lookup("DefaultThreadPool");
        factory = new DefaultTimerFactory(threadPoolService);
    }

    public void stop() throws Exception {
        // The null check makes stop harmless when start never ran or stop has already cleared the
        // factory.
        if (factory != null) {
            factory.shutdown();
            factory = null;
        }
    }

    public Timer create(long initialDelay, long delay, boolean repeats, Runnable task) {
        return factory.create(initialDelay, delay, repeats, task);
    }

    public Date now() {
        return SystemDate.getInstance().getTimestamp();
    }
}
