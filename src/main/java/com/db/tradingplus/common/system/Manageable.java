package com.db.tradingplus.common.system;

/**
 * A component with a managed lifecycle that can be monitored
 */
public interface Manageable
{
  /**
   * @throws Exception if the component failed to initialise
   */
  void init() throws Exception;

  /**
   * @throws Exception if the component failed to start
   */
  void start() throws Exception;

  /**
   * Stops this component; takes no checked exception, so callers cannot tell whether it succeeded.
   */
  void shutdown();

  boolean isRunning();

  /**
   * Register {@link StateChangeListener} to receive state change notifications of this component
   */
  void addStateChangeListener(StateChangeListener listener);

  /**
   * Remove previously registered {@link StateChangeListener}
   */
  void removeStateChangeListener(StateChangeListener listener);

  /**
   * Identifier of this component, used by groups to build a combined id.
   */
  String getId();
}
