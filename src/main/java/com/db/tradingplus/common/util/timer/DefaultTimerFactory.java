/*
 * Builds DefaultTimer instances that all share this factory's single TimerQueue and the given
 * ThreadPool. shutdown stops that shared queue, and listTimers reports what it holds.
 */
package com.db.tradingplus.common.util.timer;

import com.db.tradingplus.common.threadpool.ThreadPool;

public class DefaultTimerFactory implements TimerFactory
{

  private TimerQueue timerQueue = new TimerQueue();
  private ThreadPool threadPool;

  public DefaultTimerFactory(ThreadPool threadPool) {
    this.threadPool = threadPool;
  }

  public Timer create(long initialDelay, long delay, boolean repeats, Runnable task)
  {
    return new DefaultTimer(initialDelay, delay, repeats, threadPool, timerQueue, task);
  }

  public void shutdown()
  {
    timerQueue.stop();
  }

  public Timer[] listTimers() {
    return timerQueue.listTimers();
  }
  
}
