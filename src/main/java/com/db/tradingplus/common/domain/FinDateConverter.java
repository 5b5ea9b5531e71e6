/*
 * Serialises a FinDate as three ints, year then month then day; readExternal must read them back
 * in that same order.
 */
package com.db.tradingplus.common.domain;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class FinDateConverter {

  public static void writeExternal(ObjectOutput out, FinDate finDate) throws IOException{
    out.writeInt(finDate.getYear());
    out.writeInt(finDate.getMonth());
    out.writeInt(finDate.getDay());
  }
  
  public static FinDate readExternal(ObjectInput in)
      throws IOException {
    int year = in.readInt();
    int month = in.readInt();
    int day = in.readInt(); 
    // forYMD does no range checks, so the values are rebuilt exactly as read.
    return FinDate.forYMD(year, month, day);
  }
}
