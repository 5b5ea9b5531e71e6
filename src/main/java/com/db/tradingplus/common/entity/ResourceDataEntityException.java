/*
 * An entity exception that also carries a ResourceData payload, given at construction along with
 * the message and an optional cause.
 */
package com.db.tradingplus.common.entity;

import com.db.tradingplus.common.localisation.ResourceData;
import com.db.tradingplus.server.entity.EntityException;

/**
 * A dynamic data representable exception which also behaves like an
 * <code>EntityException</code>
 */
public class ResourceDataEntityException extends EntityException {

  private static final long serialVersionUID = 1L;

  /**
   * The field is package-private, so code in the same package can read or replace it without the
   * getter. A null payload is stored and returned as is.
   */
  ResourceData resourceData;

  public ResourceDataEntityException(String message, ResourceData dynamicData) {
    super(message);
    resourceData = dynamicData;
  }

  public ResourceDataEntityException(String message, Throwable cause, ResourceData dynamicData) {
    super(message, cause);
    resourceData = dynamicData;
  }

  public ResourceData getResourceData() {
    return resourceData;
  }
}
