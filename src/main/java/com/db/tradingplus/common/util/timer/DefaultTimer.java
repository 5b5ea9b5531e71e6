package com.db.tradingplus.common.util.timer;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.threadpool.ThreadPool;

import java.io.Serializable;

public class DefaultTimer implements Timer
{

  private Log log;
  private TimerQueue timerQueue;

  protected Runnable task;

  /**
   * True from post until the queued task has run or been cancelled; guarded by this object's
   * monitor.
   */
  boolean eventQueued = false;

  /**
   * Counts the runs posted, so a run ends only the event it ran; guarded by this object's monitor.
   */
  long posts = 0;

  long initialDelay;
  long delay;
  boolean repeats = true;

  /**
   * Built once per timer so every post hands the same Runnable to the pool.
   */
  Runnable doPostEvent = null;

  long expirationTime;

  /**
   * Link used by TimerQueue to chain this timer.
   */
  DefaultTimer nextTimer;
  boolean running;

  private ThreadPool threadPool;

  /**
   * Creates a <code>DefaultTimer</code> with the given initial delay and
   * between-event delay in milliseconds. The <code>task</code> parameter is a
   * <code>Runnable</code> which tells the timer what to do when it fires.
   * The timer has not been started.
   *
   * @param initialDelay milliseconds before the first event
   * @param delay milliseconds between events
   * @param repeats whether the timer fires repeatedly
   * @param threadPool pool in which the task is run
   * @param timerQueue queue that schedules this timer
   * @param task   Runnable tells the timer what to do when it fires
   * @throws NullPointerException if <code>task</code> is null
   *
   * @see #start
   */
  DefaultTimer(long initialDelay, long delay, boolean repeats,
               ThreadPool threadPool,
               TimerQueue timerQueue,
               Runnable task)
  {
    this.log = LogFactory.getLog(getClass());
    this.delay = delay;
    this.initialDelay = initialDelay;
    this.repeats = repeats;
    this.threadPool= threadPool;
    this.timerQueue = timerQueue;

    doPostEvent = new DoPostEvent();

    if (task != null) {
      this.task = task;
    }
    else {
      throw new NullPointerException("DefaultTimer task is null");
    }
  }
  
  public Runnable getTask()
  {
    return task;
  }
  
  public long getInitialDelay()
  {
    return initialDelay;
  }

  public long getDelay()
  {
    return delay;
  }
  
  public boolean isRepeats()
  {
    return repeats;
  }
  
  class DoPostEvent implements Runnable, Serializable
  {
	  private static final long serialVersionUID = 1L;
	  
    public void run()
    {
      // A stop after posting clears the flag, so a queued run that has not yet started is skipped.
      long post = startEvent();
      if (post > 0) {
        executeTask();
        // Cleared only after the task ends, so post calls during a long run are dropped instead of
        // queued; a post made after a stop during the run keeps its flag for its own run.
        endEvent(post);
      }
    }

    DefaultTimer getTimer() {
      return DefaultTimer.this;
    }
  }

  protected void executeTask()
  {
    // Only Exception is caught; an Error still leaves the pool thread.
    try {
      task.run();
    }
    catch (Exception e) {
      log.error("Timer task thrown exception, details: " + e, e);
    }
  }
  
  TimerQueue timerQueue()
  {
    return timerQueue;
  }
  
  /**
   * Sets the delay between event notifications.
   *
   * @see #getDelay()
   * @see #setInitialDelay
   * @exception IllegalArgumentException if <code>delay</code> is &lt; 0
   */
  public void setDelay(long delay)
  {
    if (delay<0) {
      throw new IllegalArgumentException("Invalid delay: " + delay);
    }
    this.delay = delay;
  }

  /**
   * Sets the <code>Timer's</code> initial delay.
   *
   * @see #getInitialDelay
   * @exception IllegalArgumentException if <code>initialDelay</code> is &lt; 0
   */
  public void setInitialDelay(long initialDelay)
  {
    if (initialDelay<0) {
      throw new IllegalArgumentException("Invalid initial delay: " + initialDelay);
    }
    this.initialDelay = initialDelay;
  }

  /**
   * If <code>flag</code> is <code>false</code>,
   * instructs the <code>Timer</code> to run its task only once
   * after it's started.
   *
   * @param flag specify <code>false</code> to make the timer stop
   *        after running its task once
   * @see #isRepeats
   */
  public void setRepeats(boolean flag)
  {
    repeats = flag;
  }


  /**
   * Starts the <code>Timer</code> by adding it to the timer queue
   * with its initial delay.
   *
   * @see #stop
   */
  public void start()
  {
    // The first expiry is set from the wall clock now, so changing initialDelay affects only later
    // starts.
    timerQueue().addTimer(this, System.currentTimeMillis() + getInitialDelay());
  }

  /**
   * Returns true if the <code>Timer</code> is running.
   *
   * @see #start
   */
  public boolean isRunning()
  {
    return timerQueue().containsTimer(this);
  }

  /**
   * Stops the <code>Timer</code> by removing it from the timer queue
   * and cancelling any pending event.
   *
   * @see #start
   */
  public void stop()
  {
    timerQueue().removeTimer(this);
    // Also cancels a run already handed to the thread pool but not yet started.
    cancelEvent();
  }

  public void restart()
  {
    // Stopping first removes any existing queue entry before the new expiry is added.
    stop();
    start();
  }

  synchronized void cancelEvent()
  {
    eventQueued = false;
  }

  synchronized long startEvent()
  {
    return eventQueued ? posts : 0;
  }

  synchronized void endEvent(long post)
  {
    if (post == posts) {
      eventQueued = false;
    }
  }

  /**
   * At most one run per timer is pending in the pool at a time.
   */
  synchronized void post()
  {
    if (eventQueued == false) {
      eventQueued = true;
      posts++;
      threadPool.invoke(doPostEvent);
    }
  }

}
