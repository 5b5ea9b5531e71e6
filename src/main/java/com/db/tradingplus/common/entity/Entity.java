/*
 * A serializable entity that exposes a string key.
 */
package com.db.tradingplus.common.entity;

import java.io.Serializable;

public interface Entity extends Serializable {

  public String getKey();
}
