/*
 * Checked exception thrown by PlainThreadPool.invoke when a fast-fail submission finds the task
 * queue full.
 */
package com.db.tradingplus.common.threadpool;

public class QueueOverflowException extends Exception {

    private static final long serialVersionUID = 1L;

    public QueueOverflowException() {
        super();
    }

    public QueueOverflowException(String message) {
        super(message);
    }

}
