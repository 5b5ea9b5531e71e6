/*
 * A schedulable task with an initial delay and a between-run delay, one-shot or repeating,
 * controlled through start, stop and restart.
 */
package com.db.tradingplus.common.util.timer;

public interface Timer {

  public long getInitialDelay();
  public long getDelay();
  public boolean isRepeats();
  public Runnable getTask();

  public void start();
  public void stop();
  public void restart();
  
  public boolean isRunning();
  public void setInitialDelay(long initialDelay);
  public void setDelay(long delay);
  
}
