/*
 * Keeps a singly linked list of DefaultTimer sorted by expirationTime, guarded by the queue's
 * monitor, which addTimer, removeTimer and the run loop all hold. The thread sleeps until the head
 * is due or until addTimer or stop calls notify. It then unlinks the head, calls post() while
 * still holding the monitor, and re-adds a repeating timer. The running flag marks membership, so
 * adding a queued timer or removing an unqueued one does nothing.
 */
package com.db.tradingplus.common.util.timer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the timers of one factory in expiry order, chained through their nextTimer field, and
 * posts each due timer from one daemon thread; a repeating timer is queued again after its delay.
 */
class TimerQueue implements Runnable
{
  private DefaultTimer firstTimer;
  private boolean stopped = false;

  TimerQueue()
  {
    Thread thread = new Thread(this, "TimerQueue");
    thread.setDaemon(true);
    thread.start();
  }

  synchronized void addTimer(DefaultTimer timer, long expirationTime)
  {
    if (timer.running) {
      return;
    }
    DefaultTimer previous = null;
    DefaultTimer next = firstTimer;
    // Using <= puts a new timer after others with the same expiration time, so those fire in the
    // order they were added.
    while (next != null && next.expirationTime <= expirationTime) {
      previous = next;
      next = next.nextTimer;
    }
    if (previous == null) {
      firstTimer = timer;
    }
    else {
      previous.nextTimer = timer;
    }
    timer.expirationTime = expirationTime;
    timer.nextTimer = next;
    timer.running = true;
    // Wakes run so it recomputes its wait when the new timer has become the head.
    notify();
  }

  synchronized void removeTimer(DefaultTimer timer)
  {
    if (!timer.running) {
      return;
    }
    if (firstTimer == timer) {
      firstTimer = timer.nextTimer;
    }
    else {
      DefaultTimer previous = firstTimer;
      while (previous.nextTimer != timer) {
        previous = previous.nextTimer;
      }
      previous.nextTimer = timer.nextTimer;
    }
    timer.nextTimer = null;
    timer.running = false;
  }

  synchronized boolean containsTimer(DefaultTimer timer)
  {
    return timer.running;
  }

  /**
   * Ends the queue's thread; no timer fires afterwards.
   */
  synchronized void stop()
  {
    stopped = true;
    notify();
  }

  synchronized Timer[] listTimers()
  {
    List timers = new ArrayList();
    for (DefaultTimer timer = firstTimer; timer != null; timer = timer.nextTimer) {
      timers.add(timer);
    }
    return (Timer[]) timers.toArray(new Timer[timers.size()]);
  }

  public synchronized void run()
  {
    try {
      while (!stopped) {
        // wait(0) waits until notified and is used when no timer is queued; a head due in 500 ms
        // gives a wait of 500.
        long timeToWait = firstTimer == null ? 0 : firstTimer.expirationTime - System.currentTimeMillis();
        if (firstTimer == null || timeToWait > 0) {
          wait(timeToWait);
          continue;
        }
        DefaultTimer timer = firstTimer;
        removeTimer(timer);
        timer.post();
        if (timer.repeats) {
          // The next expiry counts from after post returned, so time spent in post pushes later
          // runs back.
          addTimer(timer, System.currentTimeMillis() + timer.delay);
        }
      }
    }
    catch (InterruptedException e) {
      // the daemon thread ends
    }
  }
}
