/*
 * A permission set that each subclass ties to its owning entity by returning that entity's key.
 */
package com.db.tradingplus.common.entity;

import com.db.tradingplus.common.permission.PermissionSet;

import java.io.Serializable;

public abstract class EntityPermissionSet extends PermissionSet implements Serializable {

  private static final long serialVersionUID = 1L;

  public abstract Object getEntityKey();

}
