package com.db.tradingplus.common.threadpool;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.util.collection.Fifo11;

import java.util.EventListener;

/**
 * Process items on the queue in background thread
 */
public class QueueProcessor implements Runnable {
	
  public static interface QueuedItemReceiver extends EventListener {
	  public void receiveQueuedItem(String identifier, Object queuedItem);
  }
  
  public static class QueuedElement {
	  public String identifier;
	  public Object queuedItem;
	  public QueuedElement(String identifier, Object queuedItem) {
		  this.identifier = identifier; this. queuedItem = queuedItem;
	  }
  }
  
  /**
   * Read and written only while holding the lock on list, so run sees the change made by
   * stopProcessing.
   */
  private boolean running = true;
  private final QueuedItemReceiver callback;
  private final Fifo11 list;
  private Log log = LogFactory.getLog(getClass());
  
  /**
   * Constructor, the callbackObject will receive the queued items to process.
   * @param callbackObject
   */
  public QueueProcessor(QueuedItemReceiver callbackObject) {
	  callback = callbackObject;
	  list = new Fifo11();
  }

  public void queue(String identifier, Object queuedObject) {
      /* $SIMON-OFF Synchronize*/
      synchronized (list) {
    	  list.addFirst(new QueuedElement(identifier, queuedObject));
    	  list.notifyAll();
      }
      /* $SIMON-ON*/
  }
  /**
   * Each element takes the lock separately, so run may start on part of the array before the rest
   * is queued. A null array throws NullPointerException.
   */
  public void queue(String identifier, String[] queuedObjects) {
    for (int i = 0; i < queuedObjects.length; ++i) {
      /* $SIMON-OFF Synchronize*/
      synchronized (list) {
    	  list.addFirst(new QueuedElement(identifier, queuedObjects[i]));
    	  list.notifyAll();
      }
      /* $SIMON-ON*/
    }
  }
  
  /**
   * Meant for a single thread. Pending items move into a local batch under the lock. The callback
   * then runs outside the lock, so queue() callers are not blocked by a slow callback.
   */
  public void run() {
    Fifo11 dispatched = new Fifo11();
    // Loop until stopped
    while (isRunning()) {
        /* $SIMON-OFF Synchronize*/
        synchronized (list) {
          // Wait for data to arrive
    	  while (list.isEmpty() && isRunning()) {
            try {
              // Wait to be woken up
              list.wait();
            } catch (InterruptedException e) {
              // An interrupt does not stop processing; only stopProcessing ends the wait.
              e.printStackTrace();
            }
          }
          // Raw data arrived, put in list for processing
          while (!list.isEmpty()) {
        	  dispatched.addFirst(list.removeLast());
          }
        }
        /* $SIMON-ON*/
      
      // Process this arrived raw data
      while (isRunning() && !dispatched.isEmpty()) {
    	  QueuedElement qe = (QueuedElement)dispatched.removeLast();
    	  Object nextItem = qe.queuedItem;
    	  String identifier = qe.identifier;
    	  try {
    		  // A failing item is logged and skipped; the loop goes on with the next one.
    		  callback.receiveQueuedItem(identifier, nextItem);
    	  } catch (Throwable t) {
    		/* $SIMON-OFF Catch*/
    		 log.error(t.toString(), t); // Catch any exception to prevent worker thread to die
    		/* $SIMON-ON*/
    	  }
      }
        
    }
    log.info("QueueProcessor finished processing queue");
    running = false;
  }
	
  /**
   * Items queued but not yet taken by run are never delivered.
   */
  public void stopProcessing() {
      /* $SIMON-OFF Synchronize*/
      synchronized (list) {
    	  log.debug("QueueProcessor shutting down");
    	  running = false;
    	  list.notifyAll(); // Wake up before exiting
      }
      /* $SIMON-ON*/
  }
	
  /**
   * Counts only items not yet moved into run's local batch.
   */
  public int size() {
	  int size = 0;
	  /* $SIMON-OFF Synchronize*/
	  synchronized (list) {
		  size = list.size();
	  }
	  /* $SIMON-ON*/
	  return size;
  }
  
  private boolean isRunning() {
	  boolean runningStatus;
	  /* $SIMON-OFF Synchronize*/
	  synchronized (list) {
		  runningStatus = running;
	  }
	  /* $SIMON-ON*/
	  return runningStatus;
  }
}
