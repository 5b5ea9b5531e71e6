package com.db.tradingplus.common.util.uid;

/**
 * Generator of unique identifiers
 */
public interface GUIDFactory
{
  /**
   * Create a new globally-unique identifer
   */
  public String create();

  /**
   * Get length of identifier returned by this factory.
   */
  public int getLength();
}
