/*
 * Contract for submitting Runnables to a pool, reading its limits and load, and shutting it down;
 * PlainThreadPool implements it.
 */
package com.db.tradingplus.common.threadpool;

/**
 * Default thread pool facade.
 *
 */
public interface ThreadPool {
	int getMaxThreadCount();
	int getQueueSize();
	int getMaxQueue();
	long getInactiveThreadTTL();
    long getNoResourceTimeout();
    void invoke(Runnable command);
    void invoke(Runnable command, boolean fastFail) throws QueueOverflowException;
    void shutdown();
    int getCurrentThreadCount();
    int getAvailableThreadCount();
}
