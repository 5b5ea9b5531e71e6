/*
 * Declares connecting, disconnecting and fetching CT users for a given update time.
 */
package com.db.tradingplus.ctinspector.services;

import com.db.tradingplus.ctinspector.domain.InspectorUser;

import java.util.Date;

public interface ClearTrustRepository {

  public void connect();

  public void disconnect();

  public InspectorUser[] getClearTrustUsers(Date fiUpdateTime);

}
