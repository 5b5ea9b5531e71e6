package com.db.tradingplus.common.threadpool;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;

import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Bounded object pool. Idle objects sit on a stack with their check-in time. The optional cleaner
 * disposes of objects idle longer than the finalizer's TTL, and of all of them once the pool is
 * shut down.
 */
public class DefaultPool
{
  private static final boolean IS_DEBUG_ENABLED = false;
  private Stack stack;
  private Cleaner cleaner;
  private PoolEntryFactory poolEntryFactory;
  private PoolEntryFinalizer poolEntryFinalizer;
  private int maxCount;
  /**
   * Number of objects created and not yet disposed, whether idle or checked out; it is compared
   * against maxCount.
   */
  private int currCount;
  private long noResourceWarnTimeout;
  private Log log;
  private String formattedId;
  private Object runningLock = new Object();
  private boolean running;

  /**
   * Pairs an idle object with the time it was checked in, used for the cleaner's TTL check.
   */
  private static class StackEntry
  {
    private Object subject;
    private long checkInTime;

    public StackEntry(Object subject, long checkInTime)
    {
      this.subject = subject;
      this.checkInTime = checkInTime;
    }

    public Object getSubject()
    {
      return subject;
    }

    public long getCheckInTime()
    {
      return checkInTime;
    }
  }

  private class Cleaner
  {
    /**
     * Starts true so the first loop pass runs doWork without waiting.
     */
    private boolean needsCheck = true;

    public Cleaner()
    {
      Thread cleanerThread = new Thread("DefaultPoolCleaner[" + formattedId + "]")
      {
        public void run()
        {
          long awakeInterval = 0;

          // Keeps running after shutdown until every issued object has been disposed, so the idle
          // threads get stopped.
          while(isRunning() || currCount > 0)
          {
            // Using awakeInterval, calculated previously, set this thread sleeping
            synchronized(Cleaner.this)
            {
              try
              {
                if(awakeInterval > 0)
                {
                  if(isDebugEnabled())
                  {
                    log.debug(formattedId + " cleaner going to sleep for " + awakeInterval);
                  }
                }
                else
                {
                  if(isDebugEnabled())
                  {
                    log.debug(formattedId + " cleaner going to sleep");
                  }

                  // An interval of 0 makes wait() block with no timeout until awake() is called.
                  awakeInterval = 0;
                }

                // Skips the wait when awake() ran while doWork was in progress, so that wake-up is
                // not lost.
                if (!needsCheck)
                {
                  Cleaner.this.wait(awakeInterval);
                }

                // The pending check request is being handled now
                needsCheck = false;

              } // try;
              catch (InterruptedException e)
              {
              } // catch;

              if(isDebugEnabled())
              {
                log.debug(formattedId + " cleaner awaken");
              }
            } // synchronized;

           try
            {
              // The next sleep length; 0 means the stack is empty and the thread waits for checkIn
              // or shutdown.
              awakeInterval = doWork();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }

          log.info(formattedId + " cleaner shutdown");
        }
      };

      cleanerThread.setDaemon(true);
      cleanerThread.start();
    }

    /** 
     * Removes all obsolete object instances from the stack
     * of the pool, synchronizing on DefaultPool
     * <p>
     * @return Number of milliseconds want to be awaken
     *         after (though it can be awaken earlier)
     */
    private long doWork()
    {
      long result = 0;

      synchronized (DefaultPool.this)
      {
        if(stack == null)
        {
          return 0;
        }

        long currTime = System.currentTimeMillis();
        long ttl = poolEntryFinalizer.getInactiveTimeToLive();

        int cleanedCount = 0; // for statistics
        long timeLeft = 0;

        StackEntry removedEntry = null;

        // The bottom of the stack holds the oldest check-in, so checking stops at the first entry
        // still within its TTL. For example, with TTL 60000 and an entry idle 45000 ms, the next
        // check comes in 15000 ms.
        do
        {
          removedEntry = null;

          StackEntry entryToTest = null;

          try
          {
            entryToTest = (StackEntry)stack.firstElement();
          }
          catch(NoSuchElementException e)
          {
            // Do nothing
            break;
          }

          long inactive = currTime - entryToTest.getCheckInTime();

          // If an idle interval less than ttl and running state
          // left at least until next check, assume that element wasn't removed
          if(inactive < ttl && isRunning())
          {
            timeLeft = ttl - inactive;
          }
          else
          {
            // Elements with the longest idle interval stay in front
         	  removedEntry = (StackEntry)stack.elementAt(0);
              stack.removeElementAt(0); // Remove oldest entry

              currCount--;

              // Wakes checkOut callers blocked on maxCount, since currCount has just dropped.
              DefaultPool.this.notifyAll();

              try
              {
                // Call dispose() for every pool entry removed from stack
                poolEntryFinalizer.dispose(removedEntry.getSubject());
              }
              catch(Exception e)
              {
                e.printStackTrace();
              }

              cleanedCount++;
          }
        }
        while((removedEntry != null) && !stack.empty());

        if(isDebugEnabled())
        {
          log.debug(formattedId + " cleaner called, " + cleanedCount +
            " cleaned, " + stack.size() + " on stack, " + currCount + " issued");
        }

        if(!stack.empty())
        {
          // Non-zero value will cause calling of doWork() again in timeLeft interval
          result = timeLeft;
        }
        return result;
      } // synchronized;
    }

    /**
     * Called from checkIn and shutdown so the cleaner runs doWork again without waiting for its
     * timeout.
     */
    public synchronized void awake()
    {
      if(isDebugEnabled())
      {
        log.debug(formattedId + " awaking cleaner");
      }

      // A method another thread can invoke to cause this thread to avoid sleeping
      needsCheck = true;

      notifyAll();
    }
  }

  public DefaultPool(String id,
    PoolEntryFactory poolEntryFactory,
    PoolEntryFinalizer poolEntryFinalizer,
    int maxCount,
    long noResourceWarnTimeout)
  {
    this.log = LogFactory.getLog(getClass());
    this.formattedId = "[" + id + "]";
    this.poolEntryFactory = poolEntryFactory;
    this.poolEntryFinalizer = poolEntryFinalizer;
    this.maxCount = maxCount;
    this.noResourceWarnTimeout = noResourceWarnTimeout;
    currCount = 0;
    this.running = true;

    // Initialize stack
    // Stack class with no elements is created
    stack = new Stack();

    //
    // PoolEntryFinalizer is optional and can be null
    //
    if(poolEntryFinalizer != null)
    {
      // With no finalizer there is no cleaner, so idle objects are never disposed.
      cleaner = new Cleaner();
    }
  }

  private boolean isDebugEnabled()
  {
    return IS_DEBUG_ENABLED;
  }

  /**
   * Returns an object to the pool.
   */
  public void checkIn(Object obj)
  {
    int initialSize = 0;

    synchronized (this)
    {
      initialSize = stack.size();
      if(isDebugEnabled())
      {
        log.debug("checkIn called, " + stack.size() + " on stack, " + currCount + " issued");
      }

      // Push returned object on top of the stack
      stack.push(new StackEntry(obj, System.currentTimeMillis()));

      notifyAll();

      if(isDebugEnabled())
      {
        log.debug(formattedId + " after check in " + stack.size() + " on stack, " + currCount + " issued");
      }
    } //synchronized

    // Called outside the pool lock to avoid holding both monitors; only the empty-to-non-empty
    // transition needs a wake-up.
    if (initialSize == 0 && cleaner != null)
    {
        // The stack was empty, so the cleaner may be sleeping without a timeout
        cleaner.awake();
    }
  }

  /**
   * If there are no objects in the pool, it tries to create one.
   * If the maximum count is reached it waits until an object is returned,
   * reporting a warning after each noResourceWarnTimeout without a resource.
   */
  public Object checkOut() throws Exception
  {
      if (!isRunning())
      {
          throw new RuntimeException("Pool is off");
      }

    if(isDebugEnabled())
    {
      log.debug(formattedId + " checkOut called, " + stack.size() +
        " on stack, " + currCount + " issued");
    }

    // The wait may be repeated, so we measure the elapsed time
    // from this point and not from within the loop
    long startTime = System.currentTimeMillis();

    synchronized(this)
    {
      Object result = null;

      // The stack is checked first, so an idle object is always reused before a new one is
      // created.
      if(stack.empty() && currCount >= maxCount)
      {
        log.info(formattedId + " stack empty and maxCount reached. Waiting...");
        while(stack.empty() && currCount >= maxCount)
        {
          // We have no objects on the pool,
          // and can't create anymore objects either
          try
          {
            // Wakes on checkIn, on cleaner disposal, or every noResourceWarnTimeout to log a
            // warning; shutdown alone does not end this wait.
            wait(noResourceWarnTimeout); // Sleep, waiting for one to be returned

						// If still no objects, try again for ever while the
            // calling thread endures. The caller is responsible
            // for the stop hadling
            long currTime = System.currentTimeMillis();
            // Warns only after the first full timeout; the reported seconds count from before the
            // lock was taken.
            if (stack.empty() && currCount >= maxCount && startTime + noResourceWarnTimeout < currTime)
            {
              log.warn(formattedId + " after " + (currTime - startTime) / 1000 +
                       " sec still no resource available");
            }
          }
          catch(Exception e)
          {
          }
        }

        log.info(formattedId + " released");
      }

      if(stack.empty())
      {
        // Before trying to instantiate a new pool element check that engine is not stopping
        // after aborted wait
        synchronized (runningLock)
        {
          if (!isRunning())
          {
            throw new RuntimeException("Pool is off");
          }

          // currCount rises only after create() succeeds; a factory exception leaves the count
          // unchanged.
          result = poolEntryFactory.create();
          currCount++;

          if(isDebugEnabled())
          {
            log.debug(formattedId + " now issued objects count = " + currCount);
          }
        }
      }
      else
      {
        // LIFO: the most recently returned object is reused, so older ones age out and get
        // cleaned.
        result = ((StackEntry)stack.pop()).getSubject();
      }

      if(isDebugEnabled())
      {
        log.debug(formattedId + " after checkout " + stack.size() +
          " on stack, " + currCount + " issued");
      } // if

      return result;
    } // synchronized;
  }

  public void shutdown()
  {
      // A second shutdown throws rather than being ignored.
      if (!isRunning())
      {
          throw new RuntimeException("Pool is off");
      }
      
      synchronized (runningLock)
      {
          running = false;
      } 
      if (cleaner != null)
      {
          cleaner.awake();
      }
  }

  public boolean isRunning()
  {
      synchronized (runningLock)
      {
          return running;
      }
  }

  public int getCurrentCount()
  {
    return currCount;
  }

  public int getSize()
  {
    return stack.size();
  }
}
