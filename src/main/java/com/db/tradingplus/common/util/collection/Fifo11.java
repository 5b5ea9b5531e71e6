/*
 * A thread-safe doubly linked queue: addFirst pushes at the head and removeLast pops from the
 * tail, so items leave in the order they entered. Every method holds the instance monitor, and
 * size tracks the node count.
 */
package com.db.tradingplus.common.util.collection;

import java.util.NoSuchElementException;

/**
 * Simple implementation of FIFO
 */
public class Fifo11
{
  private class FifoElem
  {
    public Object      obj;
    public FifoElem    next;
    public FifoElem    prev;
  }

  private FifoElem       first = null;
  private FifoElem       last  = null;
  private int            size;

  public synchronized void addFirst( Object _obj )
  {
    FifoElem fe = new FifoElem();
    if(first!=null)
      first.prev = fe;

    fe.obj  = _obj;
    fe.next = first;
    fe.prev = null;
    first   = fe;

    ++size;
    if(null==last)
      last = first;
  }

  public synchronized Object removeLast() throws NoSuchElementException
  {
    if(null==last)
      throw new NoSuchElementException();

    Object result = last.obj;
    // Step back to the previous node; if none remains, the queue is now empty, so first must be
    // cleared too.
    last          = last.prev;
    if(null!=last)
      last.next = null;
    else
      first = null;

    --size;
    return result;
  }

  public synchronized int size()
  {
    return size;
  }

  public synchronized boolean isEmpty()
  {
    return size == 0;
  }
}
