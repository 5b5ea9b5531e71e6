package com.db.tradingplus.common.services.clock;

import com.db.tradingplus.common.util.timer.Timer;

import java.util.Date;

/**
 * A very simple mock clock which can be tuned for test proposes.<br>
 * It provides a possibility to fix current time to value and also advance it accordingly.
 *
 */
public class MockClock implements Clock {

    /**
     * A never-firing timer with nextRunIn at Long.MAX_VALUE, used as the starting point when
     * searching for the earliest running timer.
     */
    private final TimerImpl sentinel;

    // The implementation is not thread safe,
    private TimerImpl[] timers = new TimerImpl[0];

    private long timeMillis = new Date().getTime();

    public MockClock() {
        sentinel = new TimerImpl(Long.MAX_VALUE, Long.MAX_VALUE, true, new Runnable() {
            public void run() {
            }
        });
        sentinel.start();
    }

    /**
     * Copies the array on every add, so advanceTimeByMillis can keep iterating the snapshot it
     * took earlier.
     */
    public synchronized Timer create(long initialDelay, long delay, boolean repeats, Runnable runnable) {
        TimerImpl aTimer = new TimerImpl(initialDelay, delay, repeats, runnable);
        TimerImpl[] temp = new TimerImpl[timers.length + 1];
        System.arraycopy(timers, 0, temp, 0, timers.length);
        temp[temp.length - 1] = aTimer;
        timers = temp;
        return aTimer;
    }

    public Date now() {
        return new Date(timeMillis);
    }

    /**
     * Steps time from one due timer to the next, so each task sees now() equal to its own fire
     * time. For example, a 100 ms advance with a timer due in 30 ms moves 30 ms and runs the task,
     * then moves 70 ms.
     */
    public void advanceTimeByMillis(long millisIncrement) {
        long millisLeft = millisIncrement;
        TimerImpl[] currentTimers = null;

        do {
            // Quickly get the set of current tasks, with those created by the tasks of the last step
            synchronized (this) {
                currentTimers = timers;
            }

            // Find the task whose delay comes up first.
            TimerImpl closestTask = sentinel;
            for (int i = 0; i < currentTimers.length; i++) {
                TimerImpl aTimer = currentTimers[i];
                if (aTimer.isRunning() && aTimer.nextRunIn < closestTask.nextRunIn) {
                    closestTask = aTimer;
                }
            }

            // Advance to the earlier of the next run and the end of the increment.
            long timeDelta;
            // If no timer is running, the sentinel allows the whole remainder to pass in one step.
            if (millisLeft < closestTask.nextRunIn) {
                timeDelta = millisLeft;
            } else {
                timeDelta = closestTask.nextRunIn;
            }

            timeMillis += timeDelta;

            // Let the time pass on every timer.
            for (int i = 0; i < currentTimers.length; i++) {
                currentTimers[i].millisPass(timeDelta);
            }
            // A zero or negative increment still makes exactly one pass through the loop.
            millisLeft -= timeDelta;
        } while (millisLeft > 0L);
    }

    private static class TimerImpl implements Timer {

        /**
         * The sentinel value for "not running"; a timer whose real countdown equals Long.MIN_VALUE
         * would be treated as stopped.
         */
        private static long NOT_RUNNING = Long.MIN_VALUE;
        private final boolean repeats;
        private final Runnable task;
        private long initialDelay;
        private long delay;
        private long nextRunIn = NOT_RUNNING; // Init to something absurdly low.

        TimerImpl(long initialDelay, long delay, boolean repeats, Runnable task) {
            this.initialDelay = initialDelay;
            this.delay = delay;
            this.repeats = repeats;
            this.task = task;
        }

        public void millisPass(long timeDelta) {
            if (isRunning()) {
                // The countdown is clamped at 0, so a step larger than the remaining time fires
                // the task once rather than going negative.
                nextRunIn = Math.max(0L, nextRunIn - timeDelta);
                if (nextRunIn == 0L) {
                    // A repeating timer is rearmed with the period, not the initial delay. A
                    // repeating delay of 0 fires only when time is stepped again. Rearmed before
                    // the run, so the task may stop or restart its own timer.
                    nextRunIn = isRepeats() ? delay : NOT_RUNNING;
                    task.run();
                }
            }
        }

        public long getInitialDelay() {
            return initialDelay;
        }

        public long getDelay() {
            return delay;
        }

        public boolean isRepeats() {
            return repeats;
        }

        public Runnable getTask() {
            return task;
        }

        public void start() {
            nextRunIn = initialDelay;
        }

        public void stop() {
            nextRunIn = NOT_RUNNING;
        }

        public void restart() {
            stop();
            start();
        }

        public boolean isRunning() {
            return nextRunIn != NOT_RUNNING;
        }

        public void setInitialDelay(long initialDelay) {
            this.initialDelay = initialDelay;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }
    }
}
