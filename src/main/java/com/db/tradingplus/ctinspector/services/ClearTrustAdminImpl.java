/*
 * Administers user accounts on the CT server through the sirrus API client's APIServerProxy.
 * configure() reads the host, port, login credentials, admin group and admin role from an Avalon
 * configuration. connect() then builds a proxy from those values and logs in with them. lockUser
 * and deleteUser work through that shared proxy, so configure and connect must run before them.
 * Every failure they catch from the client library is rethrown as a RuntimeException, so callers
 * never have to handle checked exceptions.
 */
package com.db.tradingplus.ctinspector.services;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;

import java.io.IOException;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

import sirrus.api.client.APIException;
import sirrus.api.client.APIServerProxy;
import sirrus.api.client.IAPIObject;
import sirrus.api.client.IGroup;
import sirrus.api.client.IUser;
import sirrus.api.client.NotConnectedException;
import sirrus.api.client.ObjectNotFoundException;
import sirrus.api.client.UserNotAuthorizedException;
import sirrus.connect.ConnectionDescriptor;

public class ClearTrustAdminImpl implements Configurable, ClearTrustAdmin {
  private static Log log = LogFactory.getLog(ClearTrustAdminImpl.class);

  /**
   * Filled only by configure(); connect() reads all six values each time it runs.
   */
  private String serverHost, ctUserName, ctAdminGroup, ctAdminRole, ctPassword;
  private int serverPort;
  /**
   * Set by connect() and null until then, so calling lockUser or deleteUser first hits a
   * NullPointerException, which their catch-all blocks wrap in a RuntimeException.
   */
  private APIServerProxy clearTrustAdminServer;

  /**
   * Each value is read without a default, so a missing or non-integer entry makes configure throw
   * ConfigurationException and leaves the remaining fields unset.
   */
  public void configure(Configuration config) throws ConfigurationException {
    serverHost = config.getChild("serverHost").getValue();
    serverPort = config.getChild("serverPort").getValueAsInteger();
    ctUserName = config.getChild("ctUserName").getValue();
    ctPassword = config.getChild("ctPassword").getValue();
    ctAdminGroup = config.getChild("ctAdminGroup").getValue();
    ctAdminRole = config.getChild("ctAdminRole").getValue();
  }

  public void connect() {
    try {
      // The password is written as **** so its value never reaches the log.
      log.info("Connecting to CT with the following settings\n" + "serverHost= " + serverHost + "\n" + "serverPort= "
          + serverPort + "\n" + "ctUserName= " + ctUserName + "\n" + "ctPassword= ****" + "\n"
          + "ctAdminGroup= " + ctAdminGroup + "\n" + "ctAdminRole= " + ctAdminRole);

      // A new proxy is built on every call, replacing any earlier reference held in
      // clearTrustAdminServer.
      clearTrustAdminServer = new APIServerProxy(new ConnectionDescriptor(serverHost, serverPort, 1));
      log.info("Created Clear Trust Proxy : " + clearTrustAdminServer);

      // Logs in with the configured user name and password, under the configured admin group and
      // role.
      clearTrustAdminServer.connect(ctUserName, ctPassword, ctAdminGroup, ctAdminRole);
      log.info("Connected to the clear trust server");
    } catch (IOException ex) {
      // IOException and APIException are handled the same way: they are logged and rethrown
      // unchecked with the cause attached.
      log.info("Unable to connect to CT", ex);
      throw new RuntimeException("Unable to connect to CT", ex);
    } catch (APIException ex) {
      log.info("Unable to connect to CT", ex);
      throw new RuntimeException("Unable to connect to CT", ex);
    }
  }

  public void disconnect() {
    // Does nothing when connect() never created a proxy, yet still logs that the connection is
    // closed.
    if (clearTrustAdminServer != null) {
      try {
        clearTrustAdminServer.disconnect();
      } catch (NotConnectedException e) {
        log.info("Unable to disconnect from CT", e);
        throw new RuntimeException("Unable to disconnect from CT", e);
      } catch (IOException e) {
        log.info("Unable to disconnect from CT", e);
        throw new RuntimeException("Unable to disconnect from CT", e);
      }
    }
    log.info("ClearTrust is disconnected");
  }

  public void deleteUser(String sUserName) {
    log.debug("Trying to delete user " + sUserName + " from CT");
    try {
      IUser user = (IUser) clearTrustAdminServer.getUsers().getByName(sUserName);
      // The lock status is only logged here; deletion goes ahead whether or not the user is
      // locked.
      if (!user.isAdminLockedout()) // check status of lock
      {
        log.info("User " + sUserName + " is not locked");
      }
      // detach the user from all its groups before deleting it
      IAPIObject[] parents = user.getParents().getByRange(0, Integer.MAX_VALUE);
      // getByRange(0, Integer.MAX_VALUE) asks for every parent in one call. Each parent is cast to
      // IGroup, so a parent of another type throws ClassCastException, which the final catch
      // wraps.
      for (int i = 0; i < parents.length; i++) {
        IGroup parent = (IGroup) parents[i];
        parent.removeChild(user);
      }

      // delete user from CT
      user.delete();
      log.info("Deleted ClearTrustUser - Id : " + sUserName);
    } catch (ObjectNotFoundException ex) {
      // The specific catches come before catch (Exception), which takes every other failure,
      // including runtime errors such as a failed cast.
      throw new RuntimeException("User " + sUserName + " is n=not found in CT", ex);

    } catch (UserNotAuthorizedException ex) {
      throw new RuntimeException("No permisssion to delete user " + sUserName, ex);
    } catch (Exception ex) {
      throw new RuntimeException("Exception when deleting user " + sUserName + " from CT by unknown reason", ex);
    }
  }

  public void lockUser(String sUserName, boolean flag) {
    try {
      // An unknown name ends in ObjectNotFoundException, which is rethrown below without its
      // cause.
      IUser user = (IUser) clearTrustAdminServer.getUsers().getByName(sUserName);

      // The current lock state is read before any change is made, so the comparison below uses the
      // state held on the server.
      boolean currentLockStatus = user.isAdminLockedout();

      // A null last name is replaced with the text "NULL". save() is called only in the branch
      // that changes the lock, so this change is sent only in that case.
      if (user.getLastName() == null) {
        log.info("user " + sUserName + " has blank LastName field");
        user.setLastName("NULL");
      }

      // The user is written only when the state differs. For example, flag=true on a user already
      // locked only logs a message and makes no save() call.
      if (currentLockStatus == flag) {
        log.info("user " + sUserName + " is already has lock = " + currentLockStatus);
      } else {
        user.setAdminLockedout(flag);
        user.save();
        log.info("set lock = " + flag + " for user " + user.getName());
      }
    } catch (ObjectNotFoundException ex2) {
      log.info("user " + sUserName + " is not found in CT");
      throw new RuntimeException("user " + sUserName + " is not found in CT");

    } catch (UserNotAuthorizedException uEx) {
      throw new RuntimeException("no permission to lock user " + sUserName);
    } catch (Exception ex) {
      log.info("user status unknown. User " + sUserName + " CT exception: ", ex);
      throw new RuntimeException("user status unknown. User " + sUserName + " CT exception: ", ex);
    }
  }

}
