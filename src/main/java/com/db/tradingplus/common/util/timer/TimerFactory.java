/*
 * Creates timers, lists the timers it tracks, and shuts down their scheduling.
 */
package com.db.tradingplus.common.util.timer;

public interface TimerFactory {

  public Timer create(long initialDelay, long delay, boolean repeats, Runnable task);
  public void shutdown();
  public Timer[] listTimers();

}
