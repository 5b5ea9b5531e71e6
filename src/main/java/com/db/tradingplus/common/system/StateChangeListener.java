package com.db.tradingplus.common.system;

/**
 * Callback for state changes of a Manageable component.
 */
public interface StateChangeListener
{
  /**
   * This method is called when a component changes its state
   */
  void processStateChange(StateChangeEvent event);
}
