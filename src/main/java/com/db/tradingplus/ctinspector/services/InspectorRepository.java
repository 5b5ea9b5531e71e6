/*
 * Declares the inspector database operations: connect and disconnect, update-or-insert of Tplus
 * and CT user rows, clearing CT flags for all users, and reading the latest Fi update time and the
 * inactive users.
 */
package com.db.tradingplus.ctinspector.services;

import com.db.tradingplus.ctinspector.domain.InspectorUser;

import java.util.Date;

public interface InspectorRepository {

  public void connect();

  public void disconnect();

  public void updateTplusUser(InspectorUser inspectorUser);

  public void clearClearTrustFlagsForAllUsers();

  public void updateClearTrustUser(InspectorUser inspectorUser);

  public Date getLatestFiUpdateTime();

  public InspectorUser[] getInactiveUsers();

}
