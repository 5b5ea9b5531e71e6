package com.db.tradingplus.common.localisation;

/**
 * This interface makes the .properties keys available throughout the codebase
 * ensuring that we don't
 * have to have strings in the java.
 */
public interface ResourceBundleKeys {

  /**
   * Client 'GrantPermission' Exception.
   */
  String CLIENT_GRANT_PERMISSION_EXCEPTION = "client.GrantPermissionException";

  /**
   * Client 'DenyPermission' Exception.
   */
  String CLIENT_DENY_PERMISSION_EXCEPTION = "client.DenyPermissionException";

  /**
   * Client 'SetClientFxPerm' Exception.
   */
  String CLIENT_SET_CLIENT_FX_PERM_EXCEPTION =
      "client.SetClientFxPermException";

  /**
   * Client 'GetUserLogFailure' Exception.
   */
  String CLIENT_GET_USER_LOG_FAILURE = "client.GetUserLogFailure";

  /**
   * Failed to add new client
   */
  String CLIENT_ADD_CLIENT_EXCEPTION = "client.AddClientException";
  /**
   * Client 'CommitClientServerException' Exception.
   */
  String CLIENT_COMMIT_CLIENT_SERVER_EXCEPTION =
      "client.CommitClientServerException";

  /**
   * Client 'Get Client ID For External User' Exception.
   */
  String CLIENT_GET_CLIENTID_FOR_EXTERNAL_USER_EXCEPTION =
      "client.GetClientidForExternalUserException";

  /**
   * Client 'Get Clientid for Internal User' Exception.
   */
  String CLIENT_GET_CLIENTID_FOR_INTERNAL_USER_EXCEPTION =
      "client.GetClientidForInternalUserException";

  /**
   * Client 'DisableClientCheck' Exception.
   */
  String CLIENT_DISABLE_CLIENT_CHECK_EXCEPTION =
      "client.DisableClientCheckException";

  /**
   * Client 'BackEndDeleteUsers' Exception.
   */
  String CLIENT_DELETE_USERS_SERVER_EXCEPTION =
      "client.DeleteUsersServerException";

  /**
   * Failed to get list of logged in users.
   */
  String CLIENT_GET_LOGGED_IN_USER_LIST_FAILURE =
      "client.GetLoggedInUserListFailure";

  /**
   * Failed to get list of users for a client.
   */
  String CLIENT_GET_USER_LIST_FOR_CLIENT_FAILURE =
      "client.GetUserListForClientFailure";

  /**
   * Failed to get a specific user
   */
  String CLIENT_GET_USER_FAILURE = "client.GetUserFailure";

  /**
   * Failed to log out users.
   */
  String CLIENT_DO_LOGOUT_USERS_FAILURE = "client.DoLogoutUsersFailure";

  /**
   * Failed to delete user profiles.
   */
  String CLIENT_DO_DELETE_USER_PROFILES_FAILURE =
      "client.DoDeleteUserProfilesFailure";

  /**
   * Failed to retrieve the user list.
   */
  String CLIENT_USER_LIST_RETRIEVAL_FAILURE =
      "client.UserListRetrievalFailure";

  /**
   * Failed to retrieve the user list.
   */
  String SERVER_USER_LIST_RETRIEVAL_FAILURE =
      "server.UserListRetrievalFailure";

  /**
   * Failed to get a specific client.
   */
  String CLIENT_GET_CLIENT_FAILURE = "client.GetClientFailure";

  /**
   * Failed to update Nirvana.
   */
  String SERVER_UPDATE_NIRVANA_FAILURE = "server.UpdateNirvanaFailure";

  /**
   * Failed to update ClearTrust.
   */
  String SERVER_UPDATE_CLEARTRUST_FAILURE = "server.UpdateCleartrustFailure";

  /**
   * Nestable runtime exception.
   */
  String SERVER_CLIENT_NESTABLE_RUNTIME_EXCEPTION =
      "server.ClientNestableRuntimeException";

  /**
   * General runtime exception
   */
  String SERVER_CLIENT_EXCEPTION = "server.ClientException";

  /**
   * Client save failed on a duplicate client id.
   */
  String SERVER_CLIENT_SAVE_DUPLICATE_CLIENT_ID =
      "server.ClientSaveDuplicateClientId";

  /**
   * SQL exception while saving a client.
   */
  String SERVER_CLIENT_SAVE_SQL_EXCEPTION = "server.ClientSaveSqlException";

  /**
   * Client save failed on a duplicate short code.
   */
  String SERVER_CLIENT_SAVE_DUPLICATE_SHORT_CODE =
      "server.ClientSaveDuplicateShortCode";

  /**
   * Failure message for clientDelete call
   */
  String SERVER_CLIENT_DELETE_FAILURE = "server.clientDeleteFailure";

  /**
   * Failure message for clientLoad call
   */
  String SERVER_CLIENT_LOAD_FAILURE = "server.ClientLoadFailure";

  /**
   * Failure message for clientSave call
   */
  String SERVER_CLIENT_SAVE_FAILURE = "server.ClientSaveFailure";

  /**
   * Failure message for clientReportUserLog call
   */
  String SERVER_CLIENT_REPORT_FAILURE = "server.clientReportFailure";

  /**
   * Failure message for getUserLog method call
   */
  String SERVER_GET_USER_LOG_FAILURE = "server.GetUserLogFailure";

  /**
   * Failure message for clientListRetrieval call
   */
  String SERVER_CLIENT_LIST_RETRIEVAL_FAILURE =
      "server.ClientListRetrievalFailure";

  /**
   * Failure message for bulkClearTrust call
   */
  String SERVER_CLIENT_CLEARTRUST_FAILURE = "server.ClientCleartrustFailure";

  /**
   * E-mail could not be sent after the user was updated.
   */
  String SERVER_CAN_NOT_SEND_EMAIL_AFTER_USER_UPDATED =
      "server.can.not.send.email.after.user.updated";

  /**
   * Failure message for bulkNirvana call
   */
  String SERVER_CLIENT_NIRVANA_FAILURE = "server.ClientNirvanaFailure";

  /**
   * Client 'Commit User Server Exception'.
   */
  String CLIENT_COMMIT_USER_SERVER_EXCEPTION =
      "client.CommitUserServerException";

  /**
   * Sending mail failure.
   */
  String SERVER_SENDING_MAIL_FAILURE = "server.SendingMailFailure";

  /**
   * 'EmailAffirmationSaveFailure'.
   */
  String SERVER_EMAIL_AFFIRMATION_SAVE_FAILURE =
      "server.EmailAffirmationSaveFailure";

  /**
   * 'EmailAffirmationLoadFailure'.
   */
  String SERVER_EMAIL_AFFIRMATION_LOAD_FAILURE =
      "server.EmailAffirmationLoadFailure";

  /**
   * Failure logging out users.
   */
  String SERVER_LOGOUT_USERS_FAILURE = "server.LogoutUsersFailure";

  /**
   * Failure deleting user profiles.
   */
  String SERVER_DELETE_USER_PROFILES_FAILURE =
      "server.DeleteUserProfilesFailure";

  /**
   * combined user save failure.
   */
  String SERVER_USER_SAVE_FAILURE = "server.UserSaveFailure";

  /**
   * user save failure on a duplicate user id.
   */
  String SERVER_USER_SAVE_DUPLICATE_USER_ID = "server.UserSaveDuplicateUserId";

  /**
   * user delete failure.
   */
  String SERVER_USER_DELETE_FAILURE = "server.UserDeleteFailure";

  /**
   * password generator failure.
   */
  String SERVER_PASSWORD_GENERATOR_FAILURE = "server.PasswordGeneratorFailure";

  /**
   * user load failure.
   */
  String SERVER_USER_LOAD_FAILURE = "server.UserLoadFailure";

  /**
   * user entity service SQL failure.
   */
  String SERVER_USER_ENTITY_SERVICE_SQL_FAILURE =
      "server.UserEntityServiceSqlFailure";

  /**
   * user entity service write failure.
   */
  String SERVER_USER_ENTITY_SERVICE_WRITE_FAILURE =
      "server.UserEntityServiceWriteFailure";

  /**
   * Client 'UserSetClient' Exception.
   */
  String CLIENT_USER_SET_CLIENT_EXCEPTION = "client.UserSetClientException";

  /**
   * Client 'BackEndAddUser' Exception.
   */
  String CLIENT_ADD_USER_EXCEPTION = "client.AddUserException";

  /**
   * Client 'BackEndDisableUser' Exception.
   */
  String CLIENT_DISABLE_USER_FAILURE = "client.DisableUserFailure";

  /**
   * Client 'DeleteClientsServerException' Exception.
   */
  String CLIENT_DELETE_CLIENTS_SERVER_EXCEPTION =
      "client.DeleteClientsServerException";

  /**
   * failure disabling the user at client level.
   */
  String SERVER_DISABLE_USER_AT_CLIENT_SAVE_FAILURE =
      "server.DisableUserAtClientSaveFailure";

  /**
   * DeleteMulitple Failure.
   */
  String SERVER_DELETE_MULITPLE_USERS_INVALID =
      "server.DeleteMulitpleUsersInvalid";

  /**
   * DeleteSingle Failure.
   */
  String SERVER_DELETE_SINGLE_USER_INVALID = "server.DeleteSingleUserInvalid";

  /**
   * Deleting a client with attached users.
   */
  String SERVER_DELETE_CLIENT_WITH_ATTACHED_USERS =
      "server.DeleteClientWithAttachedUsers";

  /**
   * Login failure : user already logged in.
   */
  String JSP_LOGIN_FAILURE_USER_LOGGEDIN = "jsp.login.failure.user.loggedin";

  /**
   * Login failure : unable to get a valid session.
   */
  String JSP_LOGIN_FAILURE_USER_SESSION = "jsp.login.failure.user.session";

  /**
   * Login failure : user database error.
   */
  String JSP_LOGIN_FAILURE_USER_DATABASE = "jsp.login.failure.user.database";

  /**
   * Login failure : user does not exist.
   */
  String JSP_LOGIN_FAILURE_USER_NONEXISTENT =
      "jsp.login.failure.user.nonexistent";

  /**
   * Login failure : failed to obtain encryption key.
   */
  String JSP_LOGIN_FAILURE_USER_ENCRYPTKEY = "jsp.login.failure.user.encryptkey";

  /**
   * Login failure : user authentication failed.
   */
  String JSP_LOGIN_FAILURE_USER_AUTHENTICATION =
      "jsp.login.failure.user.authentication";

  /**
   * Login failure : communication with authentication failed.
   */
  String JSP_LOGIN_FAILURE_AUTH_COMMUNICATION =
      "jsp.login.failure.auth.communication";

  /**
   * Login failure : user could not be loaded.
   */
  String JSP_LOGIN_FAILURE_USER_LOAD = "jsp.login.failure.user.load";

  /**
   * Login failure : permissions set could not be loaded.
   */
  String JSP_LOGIN_FAILURE_PERMISSIONS_LOAD =
      "jsp.login.failure.permissions.load";

  /**
   * Login failure : user has no permissions.
   */
  String JSP_LOGIN_FAILURE_PERMISSIONS_NONE = "jsp.login.failure.permissions.none";

  /**
   * Login failure : user channel error.
   */
  String JSP_LOGIN_FAILURE_USER_CHANNEL = "jsp.login.failure.user.channel";

  /**
   * Login failure : client could not be loaded.
   */
  String JSP_LOGIN_FAILURE_CLIENT_LOAD = "jsp.login.failure.client.load";

  /**
   * Login failure : client is disabled.
   */
  String JSP_LOGIN_FAILURE_CLIENT_DISABLED = "jsp.login.failure.client.disabled";

  /**
   * Login failure : channel could not be created.
   */
  String JSP_LOGIN_FAILURE_CHANNEL_CREATE = "jsp.login.failure.channel.create";

  /**
   * Login failure : the connection to the server is busy.
   */
  String JSP_LOGIN_FAILURE_SERVER_BUSY = "jsp.login.failure.server.busy";

  /**
   * Login failure : user wlc error.
   */
  String JSP_LOGIN_FAILURE_USER_WLC = "jsp.login.failure.user.wlc";

  /**
   * Login failure : client of the user not found.
   */
  String JSP_LOGIN_FAILURE_USER_CLIENTNOTFOUND =
      "jsp.login.failure.user.clientnotfound";

  /**
   * Login failure : user is disabled.
   */
  String JSP_LOGIN_FAILURE_USER_DISABLED = "jsp.login.failure.user.disabled";

  /**
   * Login failure : product error.
   */
  String JSP_LOGIN_FAILURE_PRODUCT = "jsp.login.failure.product";

  /**
   * Login failure : general error.
   */
  String JSP_LOGIN_FAILURE_ERROR = "jsp.login.failure.error";

  /**
   * Login failure : Generic Error.
   */
  String JSP_LOGIN_FAILURE_CONTACTSUPPORT = "jsp.login.failure.contactsupport";

  /**
   * create Exception.
   */
  String SERVER_UNEXPECTED_ERROR = "server.UnexpectedError";

  /**
   * set free format Exception.
   */
  String SERVER_FREE_FORMAT_ERROR = "server.freeFormatError";

  /**
   * User notification message.
   */
  String BROADCASTMESSAGE_SELECTSERVERS =
      "broadcastmessage.selectservers";

  /**
   * Error User notification message.
   */
  String BROADCASTMESSAGE_AUTHERROR = "broadcastmessage.autherror";

  /**
   * User notification message.
   */
  String BROADCASTMESSAGE_BROADCASTCONTROL =
      "broadcastmessage.broadcastcontrol";

  /**
   * User notification message.
   */
  String BROADCASTMESSAGE_ENTERMESSAGE = "broadcastmessage.entermessage";

  /**
   * User notification message.
   */
  String BROADCASTMESSAGE_BROADCASTMESSAGE =
      "broadcastmessage.broadcastmessage";

  /**
   * User notification message.
   */
  String MESSAGETHREADDIALOG_BROADCASTMESSAGE =
      "messagethreaddialog.broadcastmessage";

  /**
   *   Error notification message.
   */
  String LOGINERRORPAGE_CONTACTSUPPORT = "loginerrorpage.contactsupport";

  /**
   *   Error notification message.
   */
  String LOGINERRORPAGE_LOGINERROR = "loginerrorpage.loginerror";

  /**
   *   Page text.
   */
  String INCLUDELOGOUT_LOGOUT = "includelogout.logout";

  /**
   *   Page text.
   */
  String INCLUDELOGOUT_MESSAGE = "includelogout.message";

  /**
   *   Error notification message.
   */
  String ERROR_PAGE_MESSAGE = "errorPage.message";

  /**
   *  Page text.
   */
  String JSP_INDEX_USERID = "jsp.index.userid";

  /**
   *  Page text.
   */
  String JSP_INDEX_LOGIN = "jsp.index.login";

  /**
   *  Page text.
   */
  String FRAMESET_TPLUS = "frameset.tplus";

  /**
   *  Page text.
   */
  String JSP_INDEX_LOGINMESSAGE = "jsp.index.loginmessage";

  /**
   *  Page text.
   */
  String JSP_TERMSANDCONDITIONS_TCFOR = "jsp.termsandconditions.TCFOR";

  /**
   *  Page text.
   */
  String JSP_TERMSANDCONDITIONS_TCTITLE = "jsp.termsandconditions.TCTITLE";

  /**
   *  Error notification message.
   */
  String ERROR_PAGE_LOGINPAGE = "errorPage.loginpage";

  /**
   *  Page text.
   */
  String ADM_PAGE_CLIENTMANAGEMENT = "adm_page.clientmanagement";

  /**
   *  Error notification message.
   */
  String ERROR_PAGE_CHANNELNOTFOUND = "errorPage.channelnotfound";

  /**
   *  Error notification message.
   */
  String ERROR_PAGE_REALMERROR = "errorPage.realmerror";

  /**
   *  Error notification message.
   */
  String ERROR_PAGE_REALMUNAVAILABLE = "errorPage.realmunavailable";

  /**
   *  Error notification message.
   */
  String ERROR_PAGE_SERVERUNAVAILABLE = "errorPage.serverunavailable";

  /**
   *  Error notification message.
   */
  String ERROR_PAGE_GENERAL_CONTACT_SUPPORT = "errorPage.generalContactSupport";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_CONTACTSUPPORT = "errorpage.contactsupport";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_CONTACTSUPPORT_UNKNOWN = "errorpage.contactsupport_unknown";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_HEARTBEATSTOPPED = "errorpage.heartbeatstopped";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_INITIALISATIONFAILURE = "errorpage.initialisationfailure";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_INCORRECTPASSWORD = "errorpage.incorrectpassword";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_IE = "errorpage.ie";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_JAVAUSE = "errorpage.javause";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_JVM = "errorpage.jvm";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_MVM = "errorpage.mvm";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_LOGGEDOUTAPP = "errorpage.loggedoutapp";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_SYSERR_SUPPORT = "errorpage.syserr_support";

  /**
   *  Error notification message.
   */
  String ERROR_PAGE_SYSERR_CONTACTADMIN = "errorPage.syserr_contactadmin";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_SYSERR_INTERFACE = "errorpage.syserr_interface";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_SYSERR_APPLET = "errorpage.syserr_applet";

  /**
   *  Error notification message.
   */
  String ERRORPAGE_LOGGEDOUTSUCCESS = "errorpage.loggedoutsuccess";
}
