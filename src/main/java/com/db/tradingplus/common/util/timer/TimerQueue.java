package com.db.tradingplus.common.util.timer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the running timers of one factory in expiry order, chained through DefaultTimer.nextTimer,
 * and posts each one from a single daemon thread when it is due.
 */
class TimerQueue implements Runnable
{
  private DefaultTimer firstTimer;
  private boolean running = true;

  TimerQueue()
  {
    Thread thread = new Thread(this, "TimerQueue");
    thread.setDaemon(true);
    thread.start();
  }

  synchronized void stop()
  {
    running = false;
    notifyAll();
  }

  synchronized void addTimer(DefaultTimer timer, long expirationTime)
  {
    if (timer.running) {
      return;
    }
    DefaultTimer previous = null;
    DefaultTimer next = firstTimer;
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
    notifyAll();
  }

  synchronized void removeTimer(DefaultTimer timer)
  {
    if (!timer.running) {
      return;
    }
    DefaultTimer previous = null;
    DefaultTimer next = firstTimer;
    while (next != timer) {
      previous = next;
      next = next.nextTimer;
    }
    if (previous == null) {
      firstTimer = timer.nextTimer;
    }
    else {
      previous.nextTimer = timer.nextTimer;
    }
    timer.nextTimer = null;
    timer.running = false;
  }

  synchronized boolean containsTimer(DefaultTimer timer)
  {
    return timer.running;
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
    while (running) {
      try {
        long wait = (firstTimer == null) ? 0L : firstTimer.expirationTime - System.currentTimeMillis();
        if (firstTimer == null || wait > 0L) {
          wait(wait);
          continue;
        }
        DefaultTimer timer = firstTimer;
        removeTimer(timer);
        timer.post();
        if (timer.isRepeats()) {
          addTimer(timer, System.currentTimeMillis() + timer.getDelay());
        }
      }
      catch (InterruptedException e) {
      }
    }
  }
}
