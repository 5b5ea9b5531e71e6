/*
 * Drives timers made by DefaultTimerFactory on a PlainThreadPool. A repeating timer must fire
 * until stopped, a one-shot timer restarted during its own run must fire again, and one-shots
 * started out of order must fire in expiry order. Latches let each test wait for firings rather
 * than guess at sleeps. After each test the factory is shut down before its pool.
 */
package com.db.tradingplus.common.util.timer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

import com.db.tradingplus.common.threadpool.PlainThreadPool;

/**
 * Timers made by the factory, firing on its thread pool.
 */
public class DefaultTimerFactoryTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own pool and
     * factory.
     */
    private final PlainThreadPool pool = new PlainThreadPool("timers", 1000, 2, 10, 1000);
    private final DefaultTimerFactory factory = new DefaultTimerFactory(pool);

    @After
    public void shutdown() {
        factory.shutdown();
        pool.shutdown();
    }

    @Test(timeout = 10000)
    public void repeatingTimerFiresUntilStopped() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch thrice = new CountDownLatch(3);
        // The first argument is the delay (the one-shot test uses 150 and 50), and true makes the
        // timer repeat.
        Timer timer = factory.create(0, 20, true, () -> {
            runs.incrementAndGet();
            thrice.countDown();
        });
        timer.start();
        assertTrue(thrice.await(5, TimeUnit.SECONDS));
        assertTrue(timer.isRunning());
        // This is the only live timer, so the factory's list holds exactly it.
        assertArrayEquals(new Timer[] {timer}, factory.listTimers());
        timer.stop();
        assertFalse(timer.isRunning());
        // The first 100 ms lets any firing already in flight finish. The count taken after it must
        // not grow over the next 100 ms.
        Thread.sleep(100);
        int stopped = runs.get();
        Thread.sleep(100);
        assertEquals(stopped, runs.get());
    }

    /** A timer restarted while its task still runs fires again once the pool's thread is free. */
    @Test(timeout = 10000)
    public void timerRestartedDuringItsRunFiresAgain() throws Exception {
        // This pool uses 1 in the third argument where the shared pool uses 2, so the restarted
        // firing has to wait for the blocked run to free the thread.
        PlainThreadPool onePool = new PlainThreadPool("one", 1000, 1, 10, 1000);
        DefaultTimerFactory oneFactory = new DefaultTimerFactory(onePool);
        // started marks the first run's start, release holds that run blocked, and twice counts
        // two runs.
        CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1), twice = new CountDownLatch(2);
        Timer timer = oneFactory.create(0, 10, false, () -> {
            started.countDown();
            twice.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
            }
        });
        timer.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // The restart happens while the first run is still waiting on release.
        timer.restart();
        Thread.sleep(100);
        release.countDown();
        assertTrue(twice.await(2, TimeUnit.SECONDS));
        oneFactory.shutdown();
        onePool.shutdown();
    }

    @Test(timeout = 10000)
    public void oneShotTimersFireOnceInExpiryOrder() throws Exception {
        // StringBuffer is used because the appends come from pool threads.
        StringBuffer order = new StringBuffer();
        CountDownLatch both = new CountDownLatch(2);
        // late is created and started first, so the order string shows expiry order rather than
        // start order.
        Timer late = factory.create(150, 10, false, () -> {
            order.append("late");
            both.countDown();
        });
        Timer early = factory.create(50, 10, false, () -> {
            order.append("early,");
            both.countDown();
        });
        late.start();
        early.start();
        assertTrue(both.await(5, TimeUnit.SECONDS));
        // The extra wait lets any unexpected second firing of a one-shot show up in the string.
        Thread.sleep(100);
        assertEquals("early,late", order.toString());
        assertFalse(early.isRunning());
        // Once fired, one-shot timers no longer appear in the factory's list.
        assertEquals(0, factory.listTimers().length);
        try {
            early.setDelay(-1);
            fail("a negative delay is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
