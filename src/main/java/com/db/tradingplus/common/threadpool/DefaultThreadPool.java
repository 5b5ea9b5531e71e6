package com.db.tradingplus.common.threadpool;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.util.collection.Fifo11;
import com.db.tradingplus.server.services.profiler.Profiler;

import java.util.Date;

/**
 * Dispatcher thread: queues tasks in a bounded FIFO and hands each one to a pooled ReusableThread,
 * creating threads on demand up to maxThreadCount.
 */
public class DefaultThreadPool extends Thread implements ThreadPool
{
  private String formattedId;
  private DefaultPool pool;
  private Fifo11 queuedTasks;
  private long inactiveThreadTTL; // ms of inactivity to shutdown additional thread
  private int maxThreadCount;

  private int maxQueueSize;

  /**
   * This flag indicates, that ThreadPool has been started
   * It is used to ensure, that new thread will be launched only once,
   * when the queue of tasks becomes not empty.
   */
  private boolean started = false;
  private Log log;

  // ms of inactivity to report no resource for thread
  private long noResourceTimeout;
  private boolean running;
  private Object runningLock = new Object();

  /**
   * Second task run by the worker, after the user task; it returns the worker to the pool.
   */
  private static class CheckInTask implements Runnable
  {
    private ReusableThread rt;
    private DefaultPool pool;

    CheckInTask(DefaultPool pool, ReusableThread rt)
    {
      this.pool = pool;
      this.rt = rt;
    }

    public void run()
    {
      pool.checkIn(rt);
    }
  }

  /*
   * We first try to create the pool entry if current number of threads does not exceed the limit,
   * and if creation fails the thread is waiting.
   */
  public DefaultThreadPool(final String id, final long inactiveThreadTTL,
    final int maxThreadCount, int maxQueueSize, final long noResourceTimeout)
  {
    super("DefaultThreadPool:" + id);
    setRunning(true);

    this.formattedId = "[" + id + "]";
    this.log = LogFactory.getLog(getClass());

    pool = new DefaultPool(id,
      new PoolEntryFactory()
      {
        public Object create()
        {
          return ReusableThread.create(log, formattedId);
        }
      },
      new PoolEntryFinalizer()
      {
        public long getInactiveTimeToLive()
        {
          return inactiveThreadTTL;
        }

        // Deactivating the thread lets its run loop end and makes any pending setTasks throw.
        public void dispose(Object o)
        {
          ((ReusableThread)o).setActive(false);
        }
      },
      maxThreadCount, noResourceTimeout);
    queuedTasks=new Fifo11();
    this.maxQueueSize=maxQueueSize;
    this.noResourceTimeout = noResourceTimeout;
    this.maxThreadCount = maxThreadCount;
    this.inactiveThreadTTL = inactiveThreadTTL;
  }

  public int getMaxThreadCount()
  {
    return maxThreadCount;
  }

  public int getMaxQueue()
  {
    return maxQueueSize;
  }

  public long getInactiveThreadTTL()
  {
    return inactiveThreadTTL;
  }

  public long getNoResourceTimeout()
  {
    return noResourceTimeout;
  }

  public int getQueueSize()
  {
    return queuedTasks.size();
  }

  public int getCurrentThreadCount()
  {
    return pool.getCurrentCount();
  }

  public int getAvailableThreadCount()
  {
    return pool.getSize();
  }

  public void shutdown()
  {
    if (!isRunning())
    {
      throw new RuntimeException("ThreadPool " + formattedId + " is off");
    }
    setRunning(false);

    // Start the dispatcher thread if it was never started,
    // so that it can terminate
    synchronized (this)
    {
      // A Thread may be started only once; the started flag, guarded by this, prevents a second
      // start().
      if (!started)
      {
        start();
        started = true;
      } // if;
    } // synchronized;

    // It is necessary to allow the main dispatcher thread to stop
    synchronized (queuedTasks)
    {
      queuedTasks.notifyAll();
    } // synchronized;

    // The cleaner of the internal pool must go on to shutdown the reusable threads
    pool.shutdown();
  }

  public boolean isRunning()
  {
      synchronized (runningLock)
      {
          return running;
      }
  }

  public void setRunning(boolean isRunning)
  {
      synchronized (runningLock)
      {
          this.running = isRunning;
      }
  }

  public void invoke(Runnable task)
    {
        try
        {
            invoke(task, false);
        }
        catch (QueueOverflowException e)
        {
            e.printStackTrace();
            throw new RuntimeException("ThreadPool " + formattedId + " Unexpected condition");
        }
    }
  /**
   * Queues the task for asynchronous execution.
   * If the queue is full, it either fails at once (fastFail) or waits
   * for a free place, reporting an error after each noResourceTimeout.
   */
  public void invoke(Runnable task, boolean fastFail) throws QueueOverflowException
  {
    if (!isRunning())
    {
      throw new RuntimeException("ThreadPool " + formattedId + " is off");
    }

    if(log.isDebugEnabled())
    {
      log.debug("ThreadPool" + formattedId + " queue size is " + queuedTasks.size());
    }

    // Dispatcher thread must be started if at least one task invoked to
    // accomplish it: if zero tasks queued we should not start this thread
    // at all.
    synchronized (this)
    {
      if (!started)
      {
        start();
        started = true;
      } // if;
    } // synchronized;

    synchronized(queuedTasks)
    {
      // With fastFail the caller gets QueueOverflowException right away instead of blocking.
      if (fastFail && (queuedTasks.size() >= maxQueueSize))
      {
        throw new QueueOverflowException("ThredPool" + formattedId + " Aborted async task");
      }
      else
      if (queuedTasks.size() >= maxQueueSize)
      {
        log.warn("ThreadPool" + formattedId + " queued " + maxQueueSize + " " +
                 ((maxQueueSize == 1)?" task":" tasks") + ". Waiting...");

        // The wait may be repeated, so we measure the elapsed time
        // from this point and not from within the loop
        long startTime = System.currentTimeMillis();

        while (queuedTasks.size() >= maxQueueSize && isRunning())
        {
          // The queue is full
          try
          {
            // Woken when the dispatcher removes a task, or by shutdown, which ends the wait.
            queuedTasks.wait(noResourceTimeout); // Sleep, waiting until a place is freed


            // If still no place left, try again for ever while the
            // calling thread endures. The caller is responsible
            // for the stop hadling
            long currTime = System.currentTimeMillis();
            if (queuedTasks.size() >= maxQueueSize && startTime + noResourceTimeout < currTime)
            {
              log.error("ThreadPool" + formattedId + " still no room in queue after " +
                       (currTime - startTime) / 1000 + " sec");
            } // if;
          } // try;
          catch (InterruptedException e)
          {
            e.printStackTrace();
            log.info("ThreadPool" + formattedId + " ignoring interrupted exception " +
              "while waiting for the place in the invoker queue");
          } // catch;
        } // while;
        if (!isRunning())
        {
          throw new RuntimeException("ThreadPool " + formattedId + " is off");
        }
        log.info("ThreadPool" + formattedId + " released");
      } // if;

      // Queue the task together with its start time
      queuedTasks.addFirst(new TaskAndStartTime(task, Profiler.getInstance().startTimer()));
      queuedTasks.notifyAll();
    } // synchronized;

  }

  /**
   * This thread takes task from the queue when it changes to not-empty state
   * and delegates it to an intermediate object (ReusableThread) from the pool
   * of reusable threads asynchronous task execution and waits again.
   */
  public void run()
  {
    while(isRunning())
    {
      TaskAndStartTime taskAndStartTime = null;

      try
      {
        synchronized(queuedTasks)
        {
          while (queuedTasks.isEmpty() && isRunning())
          {
            try
            {
               queuedTasks.wait();
            }
            catch(InterruptedException e)
            {
            }
          }

          // Tasks still queued at shutdown are dropped; the exception leads to the shutdown log in
          // the outer catch.
          if (!isRunning())
          {
            throw new Exception("ThreadPool " + formattedId + " shutdown");
          }

          taskAndStartTime = (TaskAndStartTime)queuedTasks.removeLast();

          // Notify the threads waiting for a space in the queue
          queuedTasks.notifyAll();
        } // synchronized;

        // May block while all maxThreadCount threads are busy, so the queue fills up and invoke
        // callers block in turn.
        ReusableThread rt = (ReusableThread)pool.checkOut();
        try
        {
          // CheckInTask will notify resource pool that this thread
          // finished task execution and ready to proceed with the
          // next one. In case of rt.setTasks() throws exception we
          // will execute the task in the context of this thread.
          rt.setTasks(new Runnable[]{taskAndStartTime.getTask(), new CheckInTask(pool, rt)});
          Profiler.getInstance().stopTimer("ThreadPool task invoke wait", taskAndStartTime.getStartTime());
        }
        catch (Exception e)
        {
          log.info("ThreadPool " + formattedId +
                   " failed to invoke code asynchronously. Invoking synchronously, details: ", e);
          // Becuase we have the task itself, we can invoke it synchronously even though
          // it is done from the main dispatcher thread.
          (taskAndStartTime.getTask()).run();
        } // catch;
      }
      catch(Exception e)
      {
        if(isRunning())
        {
          log.error("ThreadPool " + formattedId + " unexpected exception: ", e);
        }
        else
        {
          log.info("ThreadPool" + formattedId + " shutdown");
        }
      }
    }

    log.info("ThreadPool" + formattedId + " dispatcher thread terminated");
  }

  private static class ReusableThread extends Thread
  {
    private Runnable []tasks = null;
    private boolean active;
    private static long counter = 0;
    private final long id;
    private final String formattedPoolId;
    private Log log;

    private ReusableThread(Log log, final String formattedPoolId, long id)
    {
      super(formattedPoolId + "#" + id);

      this.formattedPoolId = formattedPoolId;
      this.id = id;
      this.log = log;

      if(log.isDebugEnabled())
      {
        log.debug("ThreadPool" + formattedPoolId + " created ReusableThread");
      }
    }

    /**
     * Creates and starts a new active reusable thread
     */
    public static ReusableThread create(Log log, final String formattedPoolId)
    {
      // Counter is static and not synchronized; ids only label thread names.
      long newId = ++counter;

      ReusableThread rt = new ReusableThread(log, formattedPoolId, newId);

      rt.setActive(true);
      rt.start();

      return rt;
    }

    /**
     * Holds its own monitor while running tasks; the monitor is freed only during wait(), so
     * setTasks blocks until the batch is done.
     */
    public synchronized void run()
    {
      while(isActive())
      {
        try
        {
          while (tasks == null && isActive())
          {
            wait();
          }
        }
        catch (InterruptedException e)
        { /* No processing */ }

        if(log.isDebugEnabled())
        {
          log.debug("ThreadPool" + formattedPoolId + " executing task");
        }

        if(tasks != null)
        {
          for(int i = 0; i < tasks.length; i++)
          {
            try
            {
              tasks[i].run();
            }
            catch(Throwable e)
            {
              log.error("ThreadPool" + formattedPoolId +
                " An asynchronous task has thrown an Exception", e);
            }
          }
        }

        // Clearing tasks and notifying frees the waiting setTasks and marks the thread idle.
        tasks = null;

        notifyAll();
      }
    }

    public synchronized void setTasks(Runnable []tasks) throws Exception
    {
      // Waits for the previous batch to finish before taking a new one.
      while (this.tasks != null && isActive())
      {
        try
        {
          wait();
        }
        catch(InterruptedException e)
        { /* No processing */ }
      } // while

      if (!isActive())
      {
        throw new Exception("The reusable thread is down in pool " + formattedPoolId + ". Failed to set the task on this thread");
      } // if;
      this.tasks = tasks;
      notifyAll();
    } // setTasks;

    public synchronized boolean isActive()
    {
      return active;
    }

    public synchronized void setActive(boolean b)
    {
      active = b;
      notifyAll();
    }
  }

  private class TaskAndStartTime
  {

    private Runnable task;
    private Date startTime;

    public TaskAndStartTime(Runnable task, Date startTime)
    {
      this.task = task;
      this.startTime = startTime;
    }

    public Date getStartTime()
    {
      return startTime;
    }

    public Runnable getTask()
    {
      return task;
    }

  }
}
