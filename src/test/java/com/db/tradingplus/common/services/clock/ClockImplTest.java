/*
 * Checks two clocks. ClockImpl comes from a registry: its now() matches the system time, and a
 * repeating timer runs its task on "DefaultThreadPool" threads. MockClock moves only when
 * advanceTimeByMillis is called, and the last two tests trace in order each firing time measured
 * from the start.
 */
package com.db.tradingplus.common.services.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.common.util.timer.Timer;
import com.db.tradingplus.server.services.thread.ThreadPoolService;
import com.db.tradingplus.server.system.RegistryImpl;

import edu.emory.mathcs.backport.java.util.concurrent.CountDownLatch;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

/**
 * The real clock started by the registry after the "DefaultThreadPool" service, and the mock clock
 * driven by hand.
 */
public class ClockImplTest {

    @Test(timeout = 10000)
    public void nowFromSystemDateAndTimerFiresInThreadPool() throws Exception {
        // The registry reads this resource, which must set up both the pool and the clock.
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, "com/db/tradingplus/common/services/clock/registry.xml");
        new RegistryImpl();
        ThreadPoolService pool = (ThreadPoolService) Registry.getInstance().lookup("DefaultThreadPool");
        ClockImpl clock = (ClockImpl) Registry.getInstance().lookup("Clock");
        try {
            long before = System.currentTimeMillis();
            long now = clock.now().getTime();
            assertTrue(before <= now && now <= System.currentTimeMillis());
            // Two threads at most, as the test configuration sets.
            assertEquals(2, pool.getMaxThreadCount());

            // Three firings of the 10 ms repeating timer are enough to show that it repeats.
            final CountDownLatch fired = new CountDownLatch(3);
            final List threads = new ArrayList();
            Timer timer = clock.create(10, 10, true, new Runnable() {
                public void run() {
                    threads.add(Thread.currentThread().getName());
                    fired.countDown();
                }
            });
            timer.start();
            assertTrue(fired.await(5, TimeUnit.SECONDS));
            timer.stop();
            // Timer tasks are expected to run on pool threads, whose names start with the service
            // name.
            assertTrue(threads.toString(), ((String) threads.get(0)).startsWith("DefaultThreadPool:"));
        } finally {
            // Stopped in the finally block so a failed assertion still stops the clock and the
            // pool.
            clock.stop();
            pool.stop();
        }
    }

    @Test
    public void mockTimersFireAtTheirTimesAsTimeAdvances() {
        final MockClock clock = new MockClock();
        final long start = clock.now().getTime();
        final List fired = new ArrayList();
        // The arguments are first delay, period and repeat; the trace below shows firings at 30
        // and then every 50 ms.
        Timer repeating = clock.create(30, 50, true, new Runnable() {
            public void run() {
                fired.add("r" + (clock.now().getTime() - start));
            }
        });
        Timer once = clock.create(60, 0, false, new Runnable() {
            public void run() {
                fired.add("o" + (clock.now().getTime() - start));
            }
        });
        repeating.start();
        once.start();

        clock.advanceTimeByMillis(200);
        // Repeating fires at 30, 80, 130 and 180 (230 is past 200); once fires at 60, between r30
        // and r80.
        assertEquals("[r30, o60, r80, r130, r180]", fired.toString());
        assertEquals(new Date(start + 200), clock.now());
        // A one-shot timer stops running after it fires; a repeating one keeps running.
        assertTrue(!once.isRunning() && repeating.isRunning());

        repeating.stop();
        clock.advanceTimeByMillis(100);
        // The stopped timer fires no more over the next 100 ms, so the count stays at 5.
        assertEquals(5, fired.size());
    }

    @Test
    public void mockTimerTasksMayStopOrRestartTheirTimerAndStartAnother() {
        final MockClock clock = new MockClock();
        final long start = clock.now().getTime();
        final List fired = new ArrayList();
        final Timer[] timers = new Timer[2];
        timers[0] = clock.create(30, 50, true, new Runnable() {
            public void run() {
                fired.add("a" + (clock.now().getTime() - start));
                // Stopping the timer inside its own task means a fires only at 30, not at 80.
                timers[0].stop();
                // A timer created during an advance fires within that same advance: 30 + 20 gives
                // b50.
                clock.create(20, 0, false, new Runnable() {
                    public void run() {
                        fired.add("b" + (clock.now().getTime() - start));
                    }
                }).start();
            }
        });
        timers[1] = clock.create(40, 100, true, new Runnable() {
            public void run() {
                fired.add("r" + (clock.now().getTime() - start));
                // Restart starts the first delay of 40 again instead of the 100 period, giving 40,
                // 80, 120, 160 and 200; without it the next firing would be 140.
                timers[1].restart();
            }
        });
        timers[0].start();
        timers[1].start();

        clock.advanceTimeByMillis(200);
        // The firing at exactly 200 is included, so the end of an advance counts.
        assertEquals("[a30, r40, b50, r80, r120, r160, r200]", fired.toString());
    }
}
