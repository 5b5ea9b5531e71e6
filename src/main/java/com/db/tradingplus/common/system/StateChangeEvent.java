/*
 * An event that carries nothing but its source object, passed to StateChangeListener.
 */
package com.db.tradingplus.common.system;

import java.util.EventObject;

public class StateChangeEvent extends EventObject
{
  private static final long serialVersionUID = 1L;

  public StateChangeEvent(Object source)
  {
    super(source);
  }
}
