/*
 * Drives the pool classes directly, without a registry. Both thread pools run twenty tasks and
 * refuse new work after shutdown. With its one thread busy, a plain pool refuses a task at once
 * when its queue is full, while a default pool makes the caller wait until shutdown ends the wait
 * with an exception. The object pool hands back the object that was checked in, blocks a checkOut
 * until another thread checks one in, and disposes idle objects after their time to live. The
 * queue processor passes items to its handler in order, splitting an array into single items.
 * Latches make sure that a worker is known to be busy before the queue is filled.
 */
package com.db.tradingplus.common.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Thread pools running tasks, the object pool behind them and the queue processor, as callers use
 * them.
 */
public class ThreadPoolTest {

    /** Keeps the pool's one thread busy until the returned latch is counted down. */
    private static CountDownLatch occupyTheThread(ThreadPool pool) throws Exception {
        // started proves that the task is running and holding the thread before this method
        // returns; release ends the task.
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        pool.invoke(() -> {
            started.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
            }
        });
        started.await();
        return release;
    }

    private static void runTasks(ThreadPool pool) throws Exception {
        // One count per task, so the await succeeds only once all twenty have run.
        CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            pool.invoke(done::countDown);
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // After shutdown, invoke must throw a RuntimeException; the fail message shows if it does
        // not.
        pool.shutdown();
        try {
            pool.invoke(done::countDown);
            fail("a pool that is shut down takes no task");
        } catch (RuntimeException expected) {
        }
    }

    @Test(timeout = 20000)
    public void poolsRunTasksUntilShutdown() throws Exception {
        runTasks(new PlainThreadPool("plain", 1000, 2, 5, 1000));
        runTasks(new DefaultThreadPool("default", 1000, 2, 5, 1000));
    }

    @Test(timeout = 20000)
    public void fullQueueFailsFast() throws Exception {
        PlainThreadPool pool = new PlainThreadPool("full", 1000, 1, 1, 1000);
        // With the one thread busy, the first invoke below is accepted and the second is refused
        // at once with QueueOverflowException.
        CountDownLatch release = occupyTheThread(pool);
        pool.invoke(() -> { }, true);
        try {
            pool.invoke(() -> { }, true);
            fail("the queue is full");
        } catch (QueueOverflowException expected) {
        } finally {
            // Releasing the thread and shutting down in finally stops the worker even when the
            // test fails.
            release.countDown();
            pool.shutdown();
        }
    }

    @Test(timeout = 20000)
    public void invokeWaitingForRoomEndsAtShutdown() throws Exception {
        DefaultThreadPool pool = new DefaultThreadPool("waiting", 1000, 1, 1, 1000);
        CountDownLatch release = occupyTheThread(pool);
        // the dispatcher takes the next task and waits for the busy thread; one more fills the queue
        pool.invoke(() -> { });
        // Without this wait the second invoke could arrive while the first task still sits in the
        // queue.
        while (pool.getQueueSize() > 0) {
            Thread.sleep(10);
        }
        pool.invoke(() -> { });
        List failures = new ArrayList();
        // The third invoke is made on its own thread because it waits for room; any
        // RuntimeException it throws is recorded.
        Thread caller = new Thread(() -> {
            try {
                pool.invoke(() -> { });
            } catch (RuntimeException e) {
                failures.add(e);
            }
        });
        caller.start();
        // TIMED_WAITING shows the caller is parked inside invoke before shutdown is called.
        while (caller.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        pool.shutdown();
        caller.join(5000);
        // The busy task is released only after the join, so only shutdown can have ended the
        // caller's wait.
        release.countDown();
        assertFalse("the caller still waits", caller.isAlive());
        // Exactly one failure shows that the waiting invoke ended with an exception rather than by
        // running the task.
        assertEquals(1, failures.size());
    }

    @Test(timeout = 20000)
    public void objectPoolReusesWaitsAndDisposes() throws Exception {
        List disposed = new ArrayList();
        // Objects are made with Object::new; the finalizer gives idle objects 300 ms to live and
        // records each object it disposes.
        DefaultPool pool = new DefaultPool("objects", Object::new, new PoolEntryFinalizer() {
            public long getInactiveTimeToLive() {
                return 300;
            }

            public synchronized void dispose(Object obj) {
                disposed.add(obj);
            }
        }, 1, 50);
        Object first = pool.checkOut();
        pool.checkIn(first);
        // Getting the same instance back shows that the pool reused it rather than creating a new
        // one.
        assertSame(first, pool.checkOut());
        // at the maximum count a checkOut waits for the object another thread checks in
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            pool.checkIn(first);
        }).start();
        assertSame(first, pool.checkOut());
        pool.checkIn(first);
        // After 300 ms idle the object is disposed and the count falls to 0; polling every 20 ms
        // is bounded by the test timeout.
        while (pool.getCurrentCount() > 0) {
            Thread.sleep(20);
        }
        // Only one object was ever created, so exactly one disposal is expected.
        assertEquals(1, disposed.size());
        pool.shutdown();
        try {
            // checkOut after shutdown must throw.
            pool.checkOut();
            fail("the pool is off");
        } catch (RuntimeException expected) {
        }
    }

    @Test(timeout = 20000)
    public void queueProcessorHandsOverItemsInOrder() throws Exception {
        List received = new ArrayList();
        CountDownLatch done = new CountDownLatch(3);
        // The handler receives each identifier with a single item; the latch counts the three
        // expected calls.
        QueueProcessor processor = new QueueProcessor((identifier, item) -> {
            received.add(identifier + ":" + item);
            done.countDown();
        });
        // The processor runs on its own thread until stopProcessing, and the join waits for that
        // thread to end.
        Thread thread = new Thread(processor);
        thread.start();
        processor.queue("a", "1");
        // The array is handed over as two calls, "b:2" then "b:3", after "a:1".
        processor.queue("b", new String[] {"2", "3"});
        assertTrue(done.await(10, TimeUnit.SECONDS));
        processor.stopProcessing();
        thread.join();
        assertEquals("[a:1, b:2, b:3]", received.toString());
    }
}
