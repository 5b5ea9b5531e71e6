/*
 * A permission set tied to an arbitrary entity key, which is given at construction and returned
 * unchanged.
 */
package com.db.tradingplus.common.entity;

import java.io.Serializable;

public class DefaultEntityPermissionSet extends EntityPermissionSet implements Serializable {

  private static final long serialVersionUID = 1L;
  private Object key;

  public DefaultEntityPermissionSet(Object key) {
    this.key = key;
  }

  public Object getEntityKey() {
    return key;
  }

}
