/*
 * Adapts a PlainThreadPool to the component lifecycle. configure reads the pool's name and four
 * limits from the component's configuration element, start builds the pool from those values, and
 * stop shuts it down. Every ThreadPool method forwards to that pool, so configure has to run
 * before start. Until start has run, pool is null and any pool method throws NullPointerException.
 */
package com.db.tradingplus.server.services.thread;

import com.db.tradingplus.common.threadpool.PlainThreadPool;
import com.db.tradingplus.common.threadpool.QueueOverflowException;
import com.db.tradingplus.common.threadpool.ThreadPool;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;

/**
 * The registry's thread pool ("DefaultThreadPool"): a PlainThreadPool sized from the component's
 * configuration, created at start and shut down at stop.
 */
public class ThreadPoolService implements ThreadPool, Configurable, Startable {

    /**
     * The component's name attribute, or "DefaultThreadPool" when the attribute is absent; it
     * becomes the pool's name.
     */
    private String id;
    private long inactiveThreadTTL;
    private int maxThreadCount;
    private int maxQueueSize;
    private long noResourceTimeout;
    /**
     * Assigned by start and null before then.
     */
    private ThreadPool pool;

    public void configure(Configuration conf) {
        id = conf.getAttribute("name", "DefaultThreadPool");
        // Avalon's getChild returns an empty child when the element is missing, so each setting
        // falls back to the default given here, for example 10 threads and a queue of 1000.
        inactiveThreadTTL = conf.getChild("inactiveThreadTTL").getValueAsLong(60000L);
        maxThreadCount = conf.getChild("maxThreadCount").getValueAsInteger(10);
        maxQueueSize = conf.getChild("maxQueueSize").getValueAsInteger(1000);
        noResourceTimeout = conf.getChild("noResourceTimeout").getValueAsLong(10000L);
    }

    public void start() {
        // Uses the values stored by configure, in the order the PlainThreadPool constructor takes
        // them: name, TTL, threads, queue size, timeout.
        pool = new PlainThreadPool(id, inactiveThreadTTL, maxThreadCount, maxQueueSize, noResourceTimeout);
    }

    public void stop() {
        // stop and shutdown end the same pool; the getters keep reading that pool after stop.
        shutdown();
    }

    public int getMaxThreadCount() {
        return pool.getMaxThreadCount();
    }

    public int getQueueSize() {
        return pool.getQueueSize();
    }

    public int getMaxQueue() {
        return pool.getMaxQueue();
    }

    public long getInactiveThreadTTL() {
        return pool.getInactiveThreadTTL();
    }

    public long getNoResourceTimeout() {
        return pool.getNoResourceTimeout();
    }

    public void invoke(Runnable command) {
        pool.invoke(command);
    }

    public void invoke(Runnable command, boolean fastFail) throws QueueOverflowException {
        pool.invoke(command, fastFail);
    }

    public void shutdown() {
        pool.shutdown();
    }

    public int getCurrentThreadCount() {
        return pool.getCurrentThreadCount();
    }

    public int getAvailableThreadCount() {
        return pool.getAvailableThreadCount();
    }
}
