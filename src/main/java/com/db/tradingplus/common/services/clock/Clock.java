package com.db.tradingplus.common.services.clock;

import com.db.tradingplus.common.util.timer.Timer;

import java.util.Date;

/**
 * <p>
 * Service clock represents a service (to be agreed map to a global one) which provides a
 * notion of current time.  Used for two key reasons:<br>
 * <ol>
 * <li>To timestamp rate objects
 * <li>To time timer oriented or expiry based behaviour
 * </ol>
 * <p>
 * The main benefit comes from having a non-real time mocked clock available for unit testing.
 */
public interface Clock {

    /**
     * Create an entity which is capable of running some task after an initial delay and a periodic period thereafter
     * until explicitly cancelled.
     *
     * @param initialDelay the initial delay
     * @param delay        the period
     * @param repeats      false if it stops after it completes a single run.
     * @param runnable     the task to run
     * @return the timer thus constructed
     */
    public Timer create(long initialDelay, long delay, boolean repeats, Runnable runnable);

    /**
     * @return the current current time.  If a real time clock the current timestamp, if a mocked
     *         clock then whatever is fixed value at any point in time.
     */
    public Date now();
}
