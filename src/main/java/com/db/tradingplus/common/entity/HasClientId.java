/*
 * A type that can report a client identifier string.
 */
package com.db.tradingplus.common.entity;

public interface HasClientId {

  public String getClientId();
}
