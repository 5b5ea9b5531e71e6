/*
 * Combines an array of child Manageable components so they act as one, passing each lifecycle call
 * and each listener add or remove to every child in array order while holding a single lock.
 * Adding or removing a child builds a new array and swaps it in under the same lock, so a loop in
 * progress never sees the array change. isRunning is true only when every child is running. getId
 * joins the child ids, each followed by "|".
 */
package com.db.tradingplus.common.system;

public class ManageableGroup implements Manageable
{
  Manageable []manageables;
  Object lock = new Object();
  boolean isInitialised;
  boolean isStarted;

  /**
   * Class for controlling the initialisation of the set of Manageable objects
   */
  public ManageableGroup(Manageable []manageables)
  {
    this.manageables = manageables;
  }

/**
   * Add a new manageable child to the group
   */
  public void addManageableToGroup(Manageable newManageable)
  {
    synchronized (lock)
    {
      Manageable []newManageables = new Manageable[manageables.length + 1];
      System.arraycopy(manageables, 0, newManageables, 0, manageables.length);
      newManageables[manageables.length] = newManageable;
      manageables = newManageables;
    } // synchronized;
  }

  public void removeManageableFromGroup(Manageable manageable)
  {
    synchronized (lock)
    {
      for (int i = 0; i < manageables.length; i++)
      {
        // Only the first equal entry is removed, and nothing changes if there is no match; a null
        // argument throws NullPointerException here.
        if (manageable.equals(manageables[i]))
        {
          Manageable []newManageables = new Manageable[manageables.length - 1];
          System.arraycopy(manageables, 0, newManageables, 0, i);
          if (i < manageables.length - 1)
          {
            // Moves the tail one slot left. For example, with length 4 and i = 1, the new array
            // has length 3 and gets elements 2..3 at positions 1..2, which is 3 - 1 = 2 elements.
            // This step is skipped when i is the last index.
            System.arraycopy(manageables, i + 1, newManageables, i, newManageables.length - i);
          }
          manageables = newManageables;
          break;

        } // if;
      } // for;
    } // synchronized;
  }

  public void init() throws Exception
  {
    synchronized (lock)
    {
      for (int i = 0; i < manageables.length; i++)
      {
        manageables[i].init();
      } // for;

      // Set only if no child threw; an exception leaves this false and skips the children after
      // the one that failed.
      isInitialised = true;
    } // synchronized;
  }

  public boolean isInitialised()
  {
    synchronized (lock)
    {
      return isInitialised;
    } // synchronized;
  }

  public void start() throws Exception
  {
    synchronized (lock)
    {
      for (int i = 0; i < manageables.length; i++)
      {
        manageables[i].start();
      } // for;
      isStarted = true;
    } // synchronized;
  }

  public boolean isStarted()
  {
    synchronized (lock)
    {
      return isStarted;
    } // synchronized;
  }

  public void shutdown()
  {
    synchronized (lock)
    {
      for (int i = 0; i < manageables.length; i++)
      {
        manageables[i].shutdown();
      } // for;
    } // synchronized;
    return;
  }

  public boolean isRunning()
  {
    synchronized (lock)
    {
      // Will return true only if all child components return true
      for (int i = 0; i < manageables.length; i++)
      {
        if (manageables[i].isRunning() == false)
        {
          return false;
        }
      } // for;
      // An empty group counts as running.
      return true;
    } // synchronized;
  }

  public void addStateChangeListener(StateChangeListener listener)
  {
    synchronized (lock)
    {
      for (int i = 0; i < manageables.length; i++)
      {
        manageables[i].addStateChangeListener(listener);
      } // for;
    } // synchronized;
  }

  public void removeStateChangeListener(StateChangeListener listener)
  {
    synchronized (lock)
    {
      for (int i = 0; i < manageables.length; i++)
      {
        manageables[i].removeStateChangeListener(listener);
      } // for;
    } // synchronized;
  }

  public String getId()
  {
    StringBuffer id = new StringBuffer();
    synchronized (lock)
    {
      for (int i = 0; i < manageables.length; i++)
      {
        // For example, ids "a" and "b" give "a|b|", and an empty group gives "".
        id.append(manageables[i].getId() + "|");
      } // for;
    } // synchronized;
    return id.toString();
  }
}
