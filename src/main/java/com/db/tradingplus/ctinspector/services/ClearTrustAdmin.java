/*
 * Declares connecting, disconnecting, locking and deleting user accounts on the CT server.
 */
package com.db.tradingplus.ctinspector.services;

public interface ClearTrustAdmin {

  public void lockUser(String userName, boolean lock);

  public void deleteUser(String userName);

  public void connect();

  public void disconnect();
}
