// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * Told about the state of a session's outbound queue to the realm.
 */
public interface nConnectionQueueListener {
    void reachedLWM(long lwm, int connectionQueueSize);

    void reachedHWM(long hwm, int connectionQueueSize);

    void reachedAccessWaitLimit(long maxAccessWaitTime, int connectionQueueSize, long totalEventsEnqueued,
            long totalBytesEnqueued);

    void reachedPushWaitLimit(long maxPushWaitTime, int connectionQueueSize, long totalEventsEnqueued,
            long totalEventsDequeued);

    void reachedQueueBlockLimit(long maxBlockTime, int connectionQueueSize, long totalEventsEnqueued,
            long totalEventsDequeued);

    void queueUnBlocked(long waitDuration, int connectionQueueSize, long totalEventsEnqueued,
            long totalEventsDequeued);
}
