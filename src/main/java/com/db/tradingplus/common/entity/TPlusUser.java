/*
 * Models a user who belongs to a client. It holds contact and session settings, an authentication
 * type, and its own permission set layered over the client's. When the user has no entry for an
 * activity, permission checks fall back to the client. When it has one, that entry counts only if
 * the client can see the activity. grant and deny first clear the user's entry, then add a new one
 * only when the client's answer differs, so user entries record only overrides of the client. The
 * permission set reports the current user id as its key.
 */
package com.db.tradingplus.common.entity;

import com.db.tradingplus.common.permission.Activity;
import com.db.tradingplus.common.permission.ActivityAccessException;
import com.db.tradingplus.common.permission.Permission;
import com.db.tradingplus.common.permission.PermissionAction;
import com.db.tradingplus.common.permission.PermissionSet;
import com.db.tradingplus.common.permission.Permissionable;
import com.db.tradingplus.common.permission.TPlusActivity;

import java.io.Serializable;
import java.util.Date;

public class TPlusUser implements Serializable, Permissionable {

  private static final long serialVersionUID = 1L;

  /**
   * These match AuthenticationType's code characters. Constructors and setAuthType resolve them
   * through AuthenticationType.valueOf.
   */
  public final static char BASIC = 'B';
  public final static char SECURE_ID = 'S';
  public final static char CERTIFICATE_AUTHENTICATION = 'C';
  /**
   * Used only by the no-argument constructor.
   */
  private final static int DEFAULT_CALL_WRAPPER_TIMEOUT = 30000;



  private String userId;
  /**
   * Package-private, so code in the same package can read or change it directly.
   */
  boolean enabled;
  private String firstName;
  private String lastName;
  private String emailAddress;
  private String telephone1;
  private String telephone2;
  private String fax;
  private String fileAttachement;
  private TPlusClient client;
  private long callWrapperTimeout;
  private String pAndLCutoffTime;
  private String languageCode;
  private boolean isInternal;
  private AuthenticationType authenticationType;
  /**
   * sendPassword and sendEmail are never set by a constructor, so they stay false until their
   * setters run.
   */
  private boolean sendPassword;
  private boolean sendEmail;

  /**
   * No constructor sets these, so they start as false and null. The copy constructor does not
   * carry them over either.
   */
  private boolean captureHeartbeats;
  private Date startHeartbeatsCapture;

  /**
   * Created for each instance. Its key reads userId at call time, so changing userId changes the
   * key.
   */
  private EntityPermissionSet permissions = new UserPermissionSet();

  /**
   * Passes empty strings, a disabled state, a fresh default client, BASIC authentication and an
   * empty permission set to the full constructor.
   */
  public TPlusUser() {

    this(
        "",
        false,
        "",
        "",
        "",
        "",
        "",
        "",
        new TPlusClient(),
        DEFAULT_CALL_WRAPPER_TIMEOUT,
        "",
        "",
        false,
        BASIC,
        "",
        new PermissionSet());
  }

  /** copy constructor */
  public TPlusUser(TPlusUser source) {

    // The source's client is passed by reference, so both users share one TPlusClient. Permissions
    // are re-added into this user's own set. sendEmail, sendPassword and the heartbeat settings
    // are not copied.
    this(
        source.getUserId(),
        source.isEnabled(),
        source.getFirstName(),
        source.getLastName(),
        source.getEmailAddress(),
        source.getTelephone1(),
        source.getTelephone2(),
        source.getFax(),
        source.getClient(),
        source.getCallWrapperTimeout(),
        source.getPAndLCutoffTime(),
        source.getLanguageCode(),
        source.isInternal(),
        source.getAuthenticationTypeAsChar(),
        source.getFileAttachement(),
        source.getPermissions());
  }

  public TPlusUser(String userId,
                   boolean enabled,
                   String firstName,
                   String lastName,
                   String emailAddress,
                   String telephone1,
                   String telephone2,
                   String fax,
                   TPlusClient client,
                   long callWrapperTimeout,
                   String pAndLCutoffTime,
                   String languageCode,
                   boolean isInternal,
                   char authType,
                   String fileAttachment,
                   PermissionSet permissions) {


    this.userId = userId;
    this.enabled = enabled;
    this.firstName = firstName;
    this.lastName = lastName;
    this.emailAddress = emailAddress;
    this.telephone1 = telephone1;
    this.telephone2 = telephone2;
    this.fax = fax;
    this.client = client;
    this.callWrapperTimeout = callWrapperTimeout;
    this.pAndLCutoffTime = pAndLCutoffTime;
    this.languageCode = languageCode;
    this.isInternal = isInternal;
    // An unknown character throws IllegalArgumentException here, before the file attachment and
    // permissions are set.
    this.authenticationType = AuthenticationType.valueOf(authType);
    this.fileAttachement = fileAttachment;

    // A null permissions argument throws NullPointerException at toArray.
    Permission[] perms = permissions.toArray();
    for (int x = 0; x < perms.length; x++) {
      this.permissions.add(perms[x]);
    }
  }

  public void setTelephone2(String telephone2) {
    this.telephone2 = telephone2;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public void setClient(TPlusClient client) {
    this.client = client;
  }

  public void setCallWrapperTimeout(long callWrapperTimeout) {
    this.callWrapperTimeout = callWrapperTimeout;
  }

  public void setpAndLCutoffTime(String pAndLCutoffTime) {
    this.pAndLCutoffTime = pAndLCutoffTime;
  }

  public void setLanguageCode(String languageCode) {
    this.languageCode = languageCode;
  }

  public void setFileAttachement(String fileName) {
    this.fileAttachement = fileName;
  }

  public void setInternal(boolean isInternal) {
    this.isInternal = isInternal;
  }

  /**
   * An unknown character throws IllegalArgumentException and leaves the previous authentication
   * type in place.
   */
  public void setAuthType(char authType) {
    this.authenticationType = AuthenticationType.valueOf(authType);
  }

  public void setTelephone1(String telephone1) {
    this.telephone1 = telephone1;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Returns the code as a one-character string, for example "S" for SECURE_ID.
   */
  public String getAuthType() {
    return String.valueOf(getAuthenticationTypeAsChar());
  }

  public long getCallWrapperTimeout() {
    return callWrapperTimeout;
  }

  /**
   * Delegates to the client, so it throws NullPointerException if the client was set to null.
   */
  public String getClientId() {
    return client.getClientId();
  }

  public TPlusClient getClient() {

    return client;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public String getFax() {
    return fax;
  }

  public String getFirstName() {
    return firstName;
  }

  public boolean isInternal() {
    return isInternal;
  }

  public String getLanguageCode() {
    return languageCode;
  }

  public String getFileAttachement() {
    return fileAttachement;
  }

  public String getLastName() {
    return lastName;
  }

  public String getPAndLCutoffTime() {
    return pAndLCutoffTime;
  }

  public boolean isSendEmail() {
    return sendEmail;
  }

  public boolean isSendPassword() {
    return sendPassword;
  }

  public String getTelephone1() {
    return telephone1;
  }

  public String getTelephone2() {
    return telephone2;
  }

  public String getUserId() {
    return userId;
  }

  public boolean isEnabled() {

    return enabled;
  }

  /**
   * Always returns false, whatever the user's state.
   */
  public boolean canShowEmailSettings() {

    return false;
  }

  public boolean isPassworded() {
    return authenticationType.isPassworded();
  }

public String toString() {

    return "TplusUser[" + userId + "]";
  }

  public void setSendEmail(boolean sendEmail) {
    this.sendEmail = sendEmail;
  }
  public void setSendPassword(boolean sendPassword) {
    this.sendPassword = sendPassword;
  }

  public char getAuthenticationTypeAsChar() {
    return authenticationType.toChar();
  }

  public AuthenticationType getAuthenticationType() {
    return authenticationType;
  }

  public EntityPermissionSet getPermissions() {

    return permissions;
  }

  /**
   * Visibility comes entirely from the client; the user's own entries never widen it.
   */
  public boolean canSee(Activity activity) {
      return client.canSee(activity);
  }

  /**
   * If forActivity returns null, the user has no entry and the client's answer is used. Otherwise
   * the user's entry decides, and only if the client can see the activity. Example: the client
   * grants X and the user holds a DENY for X, so the result is false.
   */
  public boolean isGranted(Activity activity) {
  if (permissions.forActivity(activity) == null)
          return client.isGranted(activity);
      return canSee(activity) && permissions.containsGrantFor(activity);
    }

    /**
     * Mirrors isGranted: with no user entry the client's denial is used; otherwise the user's DENY
     * counts only for visible activities.
     */
    public boolean isDenied(Activity activity) {
      if (permissions.forActivity(activity) == null)
          return client.isDenied(activity);
      return canSee(activity) && permissions.containsDenyFor(activity);
    }

    /**
     * Example: the client grants X and the user holds a DENY for X. isGranted is false, so clear
     * removes the DENY. The client grants X, so nothing is added, and later checks fall back to
     * the client and return true. If the client did not grant X, a user GRANT entry would be
     * added.
     */
    public void grant(Activity activity) throws ActivityAccessException {

      checkAccessible(activity);
      if (!isGranted(activity)) {
        clear(activity);
        if (!client.isGranted(activity)) {
          permissions.add(new Permission(activity, PermissionAction.GRANT));
        }
      }
    }

    /**
     * Mirrors grant. An existing entry is cleared, and a DENY entry is added only when the
     * client's own answer is not already a denial.
     */
    public void deny(Activity activity) throws ActivityAccessException {

      checkAccessible(activity);
      if (!isDenied(activity)) {
        clear(activity);
        if (!client.isDenied(activity)) {
          permissions.add(new Permission(activity, PermissionAction.DENY));
        }
      }
    }

    /**
     * No visibility check. Afterwards isGranted and isDenied fall back to the client for this
     * activity.
     */
    public void clear(Activity activity) {
        permissions.removeFor(activity);
    }


    /**
     * Terms acceptance is stored as a grant on the matching terms activity, so it follows the same
     * fallback to the client as isGranted.
     */
    public Boolean getTAndCsAcceptedForModuleFX() {
      return (this.isGranted(TPlusActivity.FX_TERMS) ? Boolean.TRUE : Boolean.FALSE);
    }

    public Boolean getTAndCsAcceptedForModuleFI() {
      return (this.isGranted(TPlusActivity.FI_TERMS) ? Boolean.TRUE : Boolean.FALSE);
    }

    public Boolean getTAndCsAcceptedForModuleFXO() {
      return (this.isGranted(TPlusActivity.FXO_TERMS) ? Boolean.TRUE : Boolean.FALSE);
    }

    private void checkAccessible(Activity activity) throws ActivityAccessException {
      if (!canSee(activity)) {
        throw new ActivityAccessException("No access to " + activity);
      }
    }

  public boolean isCaptureHeartbeats() {
    return captureHeartbeats;
  }

  public void setCaptureHeartbeats(boolean captureHeartbeats) {
    this.captureHeartbeats = captureHeartbeats;
  }

  public Date getStartHeartbeatsCapture() {
    return startHeartbeatsCapture;
  }

  public void setStartHeartbeatsCapture(Date startHeartbeatsCapture) {
    this.startHeartbeatsCapture = startHeartbeatsCapture;
  }

  /**
   * An inner class, so it can report the enclosing user's current id. Serializing it also
   * serializes the enclosing user.
   */
  private class UserPermissionSet extends EntityPermissionSet {

    private static final long serialVersionUID = 1L;

    public Object getEntityKey() {
      return TPlusUser.this.getUserId();
    }
  }
}
