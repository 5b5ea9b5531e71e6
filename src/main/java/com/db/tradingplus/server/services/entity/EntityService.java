/*
 * Generic persistence contract for entities: list keys, query with a Filter, look up by key, and
 * write or remove, with failures raised as EntityException.
 */
package com.db.tradingplus.server.services.entity;

import com.db.tradingplus.common.util.Filter;
import com.db.tradingplus.server.entity.EntityException;

import java.util.Collection;

public interface EntityService
{
  public Collection getKeys() throws EntityException;
  public Collection findByFilter(Filter filter) throws EntityException;
  public Object lookup(Object keyEntity) throws EntityException;
  
  public void write(Object entity) throws EntityException;
  public void remove(Object entity) throws EntityException;
}
