package com.db.tradingplus.common.comms;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

/**
 * Object that writes and reads its own state to and from a data stream.
 */
public interface DataExternalizable
  extends Serializable
{
  /**
   * @param out
   * @throws IOException
   */
  public void writeExternal(DataOutput out)
    throws IOException;

  /**
   * @param in
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public void readExternal(DataInput in)
    throws IOException,
           ClassNotFoundException;
}
