/*
 * Carries a user-list request and its answer. The caller sets three filters: enabled only,
 * passworded only and an optional client id. The reply fills separate arrays of user ids, status
 * flags, authentication type characters and logged-in flags. formatArguments shows only the three
 * filters, in a fixed order, and no code here ties the lengths of the result arrays together.
 */
package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;

/**
 * Information for User List in admin application 
 */
public class UserListCommand extends AbstractServerCommand {

	private static final long serialVersionUID = 1L;
	
	private String[] userIds;
	private boolean[] statusFlags;
	private char[] authTypes;
	private boolean[] loggedInFlags;

	/**
	 * Both boolean filters default to false until their setters are called, and formatArguments
	 * prints them as true or false.
	 */
	private boolean passwordedOnly = false;
	private boolean enabledOnly = false;
	/**
	 * Null means no client id was given, and it then prints as null.
	 */
	private String filterClientId = null;
 
	/**
	 * @return userIds
	 */
	public String[] getUserIds() {
		return userIds;
	}
	/**
	 * @return statusFlags
	 */
	public boolean[] getStatusFlags() {
		return statusFlags;
	}
	/**
	 * @return authTypes
	 */
	public char[] getAuthTypes() {
		return authTypes;
	}
	/**
	 * @return loggedInFlags
	 */
	public boolean[] getLoggedInFlags() {
		return loggedInFlags;
	}
	/**
	 * @param loggedInFlags
	 */
	public void setLoggedInFlags(boolean[] loggedInFlags) {
		this.loggedInFlags = loggedInFlags;
	}
	/**
	 * @param passwordedOnly
	 */
	public void setPasswordedOnly(boolean passwordedOnly) {
		this.passwordedOnly = passwordedOnly;
	}
	/**
	 * @param enabledOnly
	 */
	public void setEnabledOnly(boolean enabledOnly) {
		this.enabledOnly = enabledOnly;
	}
	/**
	 * @return passwordedOnly
	 */
	public boolean isPasswordedOnly() {
		return passwordedOnly;
	}
	/**
	 * @return enabledOnly
	 */
	public boolean isEnabledOnly() {
		return enabledOnly;
	}
	/**
	 * @return filterClientId
	 */
	public String getFilterClientId() {
		return filterClientId;
	}
	/**
	 * @param filterClientId
	 */
	public void setFilterClientId(String filterClientId) {
		this.filterClientId = filterClientId;
	}
	/**
	 * @param userIds
	 */
	public void setUserIds(String[] userIds) {
		this.userIds = userIds;
	}
	/**
	 * @param statusFlags
	 */
	public void setStatusFlags(boolean[] statusFlags) {
		this.statusFlags = statusFlags;
	}
	/**
	 * @param authTypes
	 */
	public void setAuthTypes(char[] authTypes) {
		this.authTypes = authTypes;
	}
	/**
	 * @see com.db.tradingplus.common.command.AbstractServerCommand#formatArguments()
	 */
	public String formatArguments() {
		// Example: a fresh command yields "enabledOnly: false, filterClientId: null,
		// passwordedOnly: false", with the order fixed by the appends below.
		StringBuffer buf = new StringBuffer();
		
		buf.append("enabledOnly: ");
		buf.append(enabledOnly);
		buf.append(", filterClientId: ");
		buf.append(filterClientId);
		buf.append(", passwordedOnly: ");
		buf.append(passwordedOnly);
		
		return buf.toString();
	}
}
