/*
 * Models a client account: contact details, flags and the client's own permission set. It decides
 * which activities the client can see and which it holds grants for. canSee resolves core
 * activities recursively through their dependencies, and asks the global permissions service in
 * the registry about all others. isGranted and isDenied combine that visibility with entries
 * stored in the client's set. grant adds a GRANT entry only for visible activities not already
 * granted, and deny always throws.
 */
package com.db.tradingplus.common.entity;

import com.db.tradingplus.common.permission.Activity;
import com.db.tradingplus.common.permission.ActivityAccessException;
import com.db.tradingplus.common.permission.Permission;
import com.db.tradingplus.common.permission.PermissionAction;
import com.db.tradingplus.common.permission.PermissionSet;
import com.db.tradingplus.common.permission.Permissionable;
import com.db.tradingplus.common.permission.Permissioned;
import com.db.tradingplus.common.permission.TPlusActivity;
import com.db.tradingplus.common.system.Registry;

import java.io.Serializable;

public class TPlusClient implements Serializable, Permissionable {

  private static final long serialVersionUID = 1L;

  /**
   * Client type code constants. This class never checks clientType against them.
   */
  public static final String EUC = "EUC";
  public static final String ISC = "ISC";
  public static final String B2C = "B2C";
  public static final String WLC = "WLC";
 
  private String clientId;
  private boolean enabled;
  private boolean tradingEnabled;
  private String clientType;
  private String fullName;
  private String shortName;
  private String address;
  private String telephone;
  private String fax;
  private String emailAddress;
  private boolean hasCustomAdmin = false;
  private boolean hasLiveFXOrders = false;
  private String specificSettings;

  /**
   * Created for each instance. Its key reads getClientId at call time, so a later setClientId
   * changes the key the set reports.
   */
  private EntityPermissionSet permissions = new ClientPermissionSet();

  public void setTradingEnabled(boolean tradingEnabled) {
    this.tradingEnabled = tradingEnabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public void setClientType(String clientType) {
    this.clientType = clientType;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setTelephone(String telephone) {
    this.telephone = telephone;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public void setHasCustomAdmin(boolean hasCustomAdmin) {
    this.hasCustomAdmin = hasCustomAdmin;
  }

  public void setHasLiveFXOrders(boolean hasLiveFXOrders) {
    this.hasLiveFXOrders = hasLiveFXOrders;
  }

  public void setSpecificSettings(String specificSettings) {
    this.specificSettings = specificSettings;

  }

  public String getAddress() {
    return address;
  }

  public String getClientId() {
    return clientId;
  }

  public String getClientType() {
    return clientType;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public String getFax() {
    return fax;
  }

  public String getFullName() {
    return fullName;
  }

  public EntityPermissionSet getPermissions() {
    return permissions;
  }

  public String getShortName() {
    return shortName;
  }

  public String getTelephone() {
    return telephone;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isTradingEnabled() {
    return tradingEnabled;
  }

  public boolean getHasCustomAdmin() {
    return hasCustomAdmin;
  }

  public boolean getHasLiveFXOrders() {
    return hasLiveFXOrders;
  }

  public String getSpecificSettings() {
    return specificSettings;
  }

  /**
   * Sets every string to the empty string rather than null and enables the client. tradingEnabled,
   * hasCustomAdmin and hasLiveFXOrders stay false.
   */
  public TPlusClient() {

    String undefined = "";
    clientId = undefined;
    enabled = true;
    clientType = undefined;
    fullName = undefined;
    shortName = undefined;
    address = undefined;
    telephone = undefined;
    fax = undefined;
    emailAddress = undefined;
    specificSettings = undefined;
  }

  /**
   * The passed set is not kept; its entries are added into this client's own set. A null
   * permissions argument throws NullPointerException at toArray. tradingEnabled, hasLiveFXOrders
   * and specificSettings are not set here, so they stay false, false and null.
   */
  public TPlusClient(String clientId,
                     boolean enabled,
                     String clientType,
                     String fullName,
                     String shortName,
                     String address,
                     String telephone,
                     String fax,
                     String emailAddress,
                     boolean hasCustomAdmin,
                     PermissionSet permissions) {

    this.clientId = clientId;
    this.enabled = enabled;
    this.clientType = clientType;
    this.fullName = fullName;
    this.shortName = shortName;
    this.address = address;
    this.telephone = telephone;
    this.fax = fax;
    this.emailAddress = emailAddress;
    this.hasCustomAdmin = hasCustomAdmin;

    Permission[] perms = permissions.toArray();
    for (int x = 0; x < perms.length; x++) {
      this.permissions.add(perms[x]);
    }
  }

  public String toString() {

    return "TplusClient[" + clientId + "]";
  }

  /**
   * A core activity is visible only when every activity it depends on is visible, checked
   * recursively; an empty dependency array makes it visible. Any other activity is decided by the
   * global permissions service, which is looked up in the registry on each call.
   */
  public boolean canSee(Activity activity) {

    if (TPlusActivity.isCore(activity)) {
      Activity[] dependsOn = activity.getDependsOn();
      for (int x = 0; x < dependsOn.length; x++) {
        if (!canSee(dependsOn[x])) return false;
      }
      return true;
    } else {
      Permissioned globalPermissions =
        (Permissioned) Registry.getInstance().lookup("GlobalPermissionsService");
      return globalPermissions.isGranted(activity);
    }
  }

  /**
   * Needs both visibility and a grant stored in this client's set. A stored grant for an activity
   * that is no longer visible counts as not granted.
   */
  public boolean isGranted(Activity activity) {
    return canSee(activity) && permissions.containsGrantFor(activity);
  }

  public boolean isDenied(Activity activity) {
    return canSee(activity) && permissions.containsDenyFor(activity);
  }

  /**
   * Throws ActivityAccessException for an activity the client cannot see. It adds nothing when the
   * activity is already granted, so repeated calls do not duplicate entries.
   */
  public void grant(Activity activity) throws ActivityAccessException {

    checkAccessible(activity);
    if (!isGranted(activity)) {
      permissions.add(new Permission(activity, PermissionAction.GRANT));
    }
  }

  /**
   * Always throws, so the only entries this class itself adds are GRANT entries.
   */
  public void deny(Activity activity) throws ActivityAccessException {
    throw new ActivityAccessException("Cannot deny for a client");
  }

  /**
   * Removes any stored entry for the activity, with no visibility check.
   */
  public void clear(Activity activity) {
    permissions.removeFor(activity);
  }

  private void checkAccessible(Activity activity) throws ActivityAccessException {
    if (!canSee(activity)) {
      throw new ActivityAccessException("No access to " + activity);
    }
  }

  /**
   * An inner class, so it can report the enclosing client's current id as its key. Serializing it
   * also serializes the enclosing client.
   */
  private class ClientPermissionSet extends EntityPermissionSet {

    private static final long serialVersionUID = 1L;

    public Object getEntityKey() {
      return TPlusClient.this.getClientId();
    }
  }
}
