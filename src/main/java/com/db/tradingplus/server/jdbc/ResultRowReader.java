package com.db.tradingplus.server.jdbc;

import java.sql.SQLException;

/**
 * Interface for classes that can read results returned from DB queries
 */
public interface ResultRowReader {
  
  /**
   * Called once for each row, in row order; the result becomes that row's list entry. The row
   * object is positioned at column 1.
   */
  public Object readObject(ResultRow row) throws SQLException;

}
