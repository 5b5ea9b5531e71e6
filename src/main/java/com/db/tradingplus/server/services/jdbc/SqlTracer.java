/*
 * Answers, for each query name, whether SQL tracing is on.
 */
package com.db.tradingplus.server.services.jdbc;

public interface SqlTracer
{
  public boolean isSqlTracingEnabledForQuery(String queryName);
}
