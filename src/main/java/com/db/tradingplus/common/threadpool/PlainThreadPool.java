/*
 * Runs submitted Runnables on a fixed set of daemon worker threads, which the constructor starts
 * and which all take from one shared bounded queue. invoke either fails at once when the queue is
 * full, or retries timed offers and logs each timeout until there is room or shutdown begins.
 * Workers keep the shared counter runningTasks up to date around each task. Shutdown sets the
 * volatile shutdownInProgress flag, then clears each worker's run flag and interrupts it. Each
 * worker counts down stopLatch as it exits.
 */
package com.db.tradingplus.common.threadpool;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;

import edu.emory.mathcs.backport.java.util.concurrent.BlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.CountDownLatch;
import edu.emory.mathcs.backport.java.util.concurrent.LinkedBlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;
import edu.emory.mathcs.backport.java.util.concurrent.atomic.AtomicInteger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Plain thread pool with a fixed number of worker threads and a bounded task queue.
 *
 */

public class PlainThreadPool implements ThreadPool {

	/**
	 * Pool name, used as the prefix of each worker thread name and inside error messages.
	 */
	protected String id;
	protected long inactiveThreadTTL;
	protected int coreThreadCount;
    protected int maxThreadCount;
    protected int maxQueueSize;
    protected long noResourceTimeout;
	/**
	 * Single queue shared by submitters and every worker, bounded to maxQueueSize; tasks wait here
	 * until a worker takes them.
	 */
	protected BlockingQueue tasks;
	protected static Log log = LogFactory.getLog(PlainThreadPool.class);
    /**
     * Number of tasks executing right now, raised and lowered by workers around each task.
     */
    protected AtomicInteger runningTasks = new AtomicInteger(0);
    protected List workers;
    protected CountDownLatch stopLatch;
    /**
     * Volatile so submitting threads see shutdown without a lock; once set it is never cleared.
     */
    protected volatile boolean shutdownInProgress = false;

    /**
     * Constructor
     * @param id - thread pool identifier (must not be null)
     * @param inactiveThreadTTL - time to live for inactive (idle) threads
     * @param maxThreadCount - maximum number of thread
     * @param maxQueueSize - queue size
     * @param noResourceTimeout - how long to wait for room in the queue before logging and retrying
     */
	public PlainThreadPool(String id, long inactiveThreadTTL, 
			int maxThreadCount, int maxQueueSize, long noResourceTimeout) {
		this.id = id;
		this.inactiveThreadTTL = inactiveThreadTTL;
		this.maxThreadCount = maxThreadCount;
		this.maxQueueSize = maxQueueSize;		
        this.noResourceTimeout = noResourceTimeout;
        tasks = new LinkedBlockingQueue(maxQueueSize);
        workers = new ArrayList(maxThreadCount);
        // Workers start at once and are daemons, so idle workers do not keep the JVM alive; with
        // id "pool" and three workers the threads are named pool:0, pool:1 and pool:2.
        for(int i=0;i<maxThreadCount;i++) {
            PoolWorker worker = new PoolWorker(id+":"+i);
            worker.setDaemon(true);
            workers.add(worker);
            worker.start();
        }
        // Counted down once by each worker as its loop ends.
        stopLatch = new CountDownLatch(maxThreadCount);
	}

	
	public int getMaxThreadCount() {
		return maxThreadCount;
	}

	/**
	 * Counts only tasks still waiting in the queue, not those a worker is running.
	 */
	public int getQueueSize() {
		return tasks.size();
	}

	public int getMaxQueue() {
		return maxQueueSize;
	}

	public long getInactiveThreadTTL() {
		return inactiveThreadTTL;
	}

    public long getNoResourceTimeout() {
        return noResourceTimeout;
    }

    public void invoke(Runnable task) {
        try {
            // Blocking submission: that path returns once the task is queued or throws
            // RuntimeException on shutdown, never QueueOverflowException.
            invoke(task, false);
        } catch(QueueOverflowException e) {
            //to indicate internal bug
            throw new RuntimeException("ThreadPool "+id+" Unexpected condition");
        }
    }

    public void invoke(Runnable task, boolean fastFail) throws QueueOverflowException {
        if (shutdownInProgress) {
            throw new RuntimeException("Thread pool is (going) down");
        }
        if (fastFail) {
            // Non-blocking offer: a full queue rejects the task immediately instead of waiting.
            if (!tasks.offer(task)) 
                throw new QueueOverflowException("ThreadPool"+id+" Aborted async task");
            return;
        }
        long startTime = System.currentTimeMillis();
        // Shutdown is rechecked between timed offers, so a blocked caller learns of it within one
        // noResourceTimeout. With a 5000 ms timeout and a queue that stays full, the errors report
        // about 5, 10 and 15 sec. An interrupt is swallowed and simply starts the next try.
        while(!shutdownInProgress)  {
            try {
                if(tasks.offer(task, noResourceTimeout, TimeUnit.MILLISECONDS)) {
                    return;
                }
            } catch(InterruptedException e) {
            }
            log.error("ThreadPool"+id+" still no room in queue after "+
                    ((System.currentTimeMillis() - startTime) / 1000L)+" sec");
        } 
        throw new RuntimeException("Thread pool is (going) down");
    }

    public void shutdown() {
        // The flag is set before the workers are stopped, so no new task is accepted meanwhile;
        // tasks still queued when a worker leaves its loop are not run.
        shutdownInProgress = true;
        for (Iterator i = workers.iterator();i.hasNext();) {
            PoolWorker worker = (PoolWorker)i.next();
            worker.shutdown();
        }
    }
    
    public int getCurrentThreadCount() {
        // Counts tasks executing, not live threads.
        return runningTasks.intValue();
    }

    public int getAvailableThreadCount() {
        // Workers not running a task, e.g. 4 workers with 1 task running gives 3.
        return maxThreadCount - runningTasks.intValue();
    }
    
    public String getName() {
        return this.id;
    }
    
    private class PoolWorker extends Thread {
        /**
         * Volatile so the worker sees a stop requested from another thread.
         */
        volatile boolean run = true;

        public PoolWorker(String name) {
            super(name);
        }

        public void shutdown() {
            // Repeated calls return here, so this method interrupts a worker at most once.
            if (!run) {
                return;
            }
            run = false;
            // If the worker is inside a task, the interrupt reaches that task instead, and the
            // loop ends after the task returns.
            interrupt(); // stop waiting so we can exit.
        }

        public void run() {
            while (run) {
                Runnable task = null;
                try {
                    // Blocks until a task is available; an interrupt while run is still true is
                    // ignored and the wait resumes.
                    task = (Runnable)tasks.take();
                } catch(InterruptedException e) {
                    if (!run) 
                        break;
                    continue;
                }
                runningTasks.incrementAndGet();
                try {
                    task.run();
                } catch(Throwable t) {
                    log.error("Abnormal task termination: " + task.getClass().getName(), t);
                };
                runningTasks.decrementAndGet();
            }
            stopLatch.countDown();
        }
    }
	
}
