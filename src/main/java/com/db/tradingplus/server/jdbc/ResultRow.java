/*
 * Wraps one row of a JDBC ResultSet and hands out typed column values. Query.readResultSet builds
 * one of these per row and passes it to ResultRowReader.readObject. Columns can be read in two
 * ways: the no-argument getters read the next column from an internal position that starts at 1
 * and advances by one on each read, while the getters that take a name read that column and leave
 * the position alone. Every SQLException is rethrown as a RuntimeException whose message includes
 * toString, so readers need no checked-exception handling.
 */
package com.db.tradingplus.server.jdbc;

import com.db.tradingplus.common.domain.FinDate;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * reads information from ResultSet
 */
public class ResultRow {

  private static final Log log = LogFactory.getLog(ResultRow.class);

  /**
   * One-based index of the column the next positional getter will read; only positional getters
   * increment it, so named reads can be mixed in without shifting it.
   */
  private int nextColumnToRead;
  private ResultSet resultSet;

  /**
   * creates a new result row
   */
  public ResultRow(ResultSet rs) {
    this.resultSet = rs;
    // Starts at 1 because JDBC column indexes are one-based; a reader must call positional getters
    // in the same order as the SELECT list.
    this.nextColumnToRead = 1;
  }

  /**
   * @return a java.util.Date
   */
  public Date getDateTime()
  {
    try {
      log("DateTime");
      // A fresh GMT calendar per call makes the driver read timestamps as GMT, matching the GMT
      // calendar Query uses when binding DATE and TIMESTAMP parameters.
      Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
      // Post-increment reads the current column and then moves on; for example, with the position
      // at 3 this reads column 3 and leaves 4 for the next call.
      return resultSet.getTimestamp(nextColumnToRead++, calendar);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getDateTime " + this, e);
    }
  }

  /**
   * @return a java.util.Date
   */
  public Date getDateTime(String name)
  {
    try {
      log("DateTime", name);
      Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
      return resultSet.getTimestamp(name, calendar);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getDateTime " + this, e);
    }
  }

  /**
   * @return a FinDate
   */
  public FinDate getDate()
  {
    try {
      log("Date");
      Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
      // A NULL column returns null here, and the position has already advanced, so the following
      // positional read still gets the next column.
      Date date = resultSet.getDate(nextColumnToRead++, calendar);
      if (date == null)
        return null;
      // The same GMT calendar is reused so that FinDate.valueOf receives fields computed in GMT,
      // the zone the date was read in.
      calendar.setTime(date);
      return FinDate.valueOf(calendar);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getDate " + this, e);
    }
  }

  /**
   * @return a FinDate
   */
  public FinDate getDate(String name)
  {
    try {
      log("Date", name);
      Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
      Date date = resultSet.getDate(name, calendar);
      if (date == null)
        return null;
      calendar.setTime(date);
      return FinDate.valueOf(calendar);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getDate " + this, e);
    }
  }

  /**
   * @return a string.
   * NULL becomes null.
   */
  public String getString()
  {
    try {
      log("String");
      return resultSet.getString(nextColumnToRead++);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getString " + this, e);
    }
  }

  /**
   * @return a string.
   * NULL becomes null.
   */
  public String getString(String name)
  {
    try {
      log("String", name);
      return resultSet.getString(name);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getString " + this, e);
    }
  }

  /**
   * @return a double.
   */
  public double getDouble()
  {
    try {
      log("double");
      return resultSet.getDouble(nextColumnToRead++);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getDouble " + this, e);
    }
  }

  /**
   * @return a double.
   */
  public double getDouble(String name)
  {
    try {
      log("double", name);
      return resultSet.getDouble(name);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getDouble " + this, e);
    }
  }

  /**
   * @return int.
   */
  public int getInt()
  {
    try {
      log("int");
      return resultSet.getInt(nextColumnToRead++);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getInt " + this, e);
    }
  }

  /**
   * @return int.
   */
  public int getInt(String name)
  {
    try {
      log("int", name);
      return resultSet.getInt(name);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getInt " + this, e);
    }
  }

  /**
   * @return a boolean
   */
  public Boolean getBoolean()
  {
    try {
      log("boolean");
      String s = resultSet.getString(nextColumnToRead++);
      // Booleans are stored as text: NULL gives null, exactly "Y" gives TRUE, and any other value
      // gives FALSE, including "y" or "N".
      if (s == null)
        return null;
      else
        return s.equals("Y") ? Boolean.TRUE : Boolean.FALSE;
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getBoolean " + this, e);
    }
  }

  /**
   * @return a boolean
   */
  public Boolean getBoolean(String name)
  {
    try {
      log("boolean", name);
      String s = resultSet.getString(name);
      if (s == null)
        return null;
      else
        return s.equals("Y") ? Boolean.TRUE : Boolean.FALSE;
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getBoolean " + this, e);
    }
  }

  /**
   * @return a boolean
   */
  public boolean getBooleanValue()
  {
    // Unboxes the result of getBoolean, so the column must not be NULL; a NULL gives null there
    // and a NullPointerException here.
    return getBoolean().booleanValue();
  }

  /**
   * @return a boolean
   */
  public boolean getBooleanValue(String name)
  {
    return getBoolean(name).booleanValue();
  }


  /**
   * @return a long
   */
  public long getLong()
  {
    try {
      log("long");
      return resultSet.getLong(nextColumnToRead++);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getLong " + this, e);
    }
  }

  /**
   * @return a long
   */
  public long getLong(String name)
  {
    try {
      log("long", name);
      return resultSet.getLong(name);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getLong " + this, e);
    }
  }

  /**
   * @return a Clob
   */
  public Clob getClob()
  {
    try {
      return resultSet.getClob(nextColumnToRead++);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getClob " + this, e);
    }
  }


  /**
   * @return a Clob
   */
  public Clob getClob(String name)
  {
    try {
      return resultSet.getClob(name);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getClob " + this, e);
    }
  }

  /**
   * @return a byte[].
   * NULL becomes null.
   */
  public byte[] getBytes()
  {
    try {
      return resultSet.getBytes(nextColumnToRead++);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getBytes " + this, e);
    }
  }

  /**
   * @return a byte[].
   * NULL becomes null.
   */
  public byte[] getBytes(String name)
  {
    try {
      return resultSet.getBytes(name);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getBytes " + this, e);
    }
  }

  /**
   * @return a BigDecimal
   * NULL becomes null.
   */
  public BigDecimal getBigDecimal()
  {
    try {
      log("BigDecimal");
      return resultSet.getBigDecimal(nextColumnToRead++);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getBigDecimal " + this, e);
    }
  }

  /**
   * @return a BigDecimal
   * NULL becomes null.
   */
  public BigDecimal getBigDecimal(String name)
  {
    try {
      log("BigDecimal", name);
      return resultSet.getBigDecimal(name);
    }
    catch (SQLException e)
    {
      throw new RuntimeException("getBigDecimal " + this, e);
    }
  }

  /*
   * determines if the last piece of data read was null.
   * @return true if last value read was null, false otherwise
   */
  public boolean wasNull() {
    try {
      // Refers to the most recent read by either kind of getter; it is needed after getInt,
      // getLong or getDouble, because those return 0 for a NULL column.
      return resultSet.wasNull();
    }
    catch (SQLException e) {
      throw new RuntimeException("was null on " + this, e);
    }
  }

  private void log(String type)
  {
    // Runs before the getter advances the position, so the column number, name and value logged
    // are those of the column about to be read; this debug path reads the value once more through
    // getString.
    if (log.isDebugEnabled()) {
      try {
        log.debug("get " + type + " on column " + nextColumnToRead + " - " + resultSet.getMetaData().getColumnName(nextColumnToRead) + "("+ resultSet.getString(nextColumnToRead) +")");
      }
      catch (SQLException e) {
        // A failure while fetching metadata or the value for the log message is logged only, so
        // debug logging never stops the real read.
        log.debug("get " + type + " on column " + nextColumnToRead + " error " + e.getMessage());
      }
    }
  }

  private void log(String type, String name)
  {
    if (log.isDebugEnabled()) {
      log.debug("get " + type + " on column " + name);
    }
  }

  public String toString()
  {
    try {
      // Appends the owning statement's text to the current position to give exception messages
      // context; if the statement cannot be obtained, only the position is shown.
      return "ResultSet (next column " + nextColumnToRead + ")" +  resultSet.getStatement().toString();
    }
    catch (SQLException e) {
      return "ResultSet (next column " + nextColumnToRead + ")";
    }
  }
}
