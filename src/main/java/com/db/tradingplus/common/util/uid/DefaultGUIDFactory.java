package com.db.tradingplus.common.util.uid;

/**
 * Implementation of GUIDFactory that uses specified prefix and (optional) PID
 */
public class DefaultGUIDFactory implements GUIDFactory
{
  private DefaultUIDFactory uf;
  private String            gPrefix;

  /**
   * Full constructor
   * @param gPrefix prefix prepended to every identifier
   * @param pid optional process identifier (may be null)
   */
  public DefaultGUIDFactory(String gPrefix, String pid)
  {
    this.gPrefix = gPrefix;
    uf = new DefaultUIDFactory(pid);
  }

  public int getLength()
  {
    // Fixed length as long as the underlying factory's length is fixed; a null prefix throws
    // NullPointerException.
    return uf.getLength()+gPrefix.length();
  }

  /**
   * Create a new unique identifer
   */
  public String create()
  {
    // Unique within this process; two factories with the same prefix and pid can repeat
    // identifiers.
    return gPrefix + uf.create();
  }
}
