/*
 * Carries a client-list request and its answer in one object. The caller sets the enabled-only
 * flag and an optional array of client types to filter on. The reply side fills separate arrays of
 * ids, full names, status flags and cash-grant flags. No code here ties the lengths of those
 * arrays together.
 */
package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.util.Utilities;

/**
 * Get a list of the clients for the admin application. 
 */
public class ClientListCommand extends AbstractServerCommand {

	/**
	 * Serialization version marker, set to 2 where the other commands here use 1; changing it
	 * makes forms serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 2L;
	private String[] clientIDs;
	private String[] fullNames;
	/**
	 * Null means no type filter was given; formatArguments passes it to the array formatter
	 * unchanged.
	 */
	private String[] filterClientTypes = null;
	private boolean[] statusFlags;
	private boolean[] fxCashGrants;
	/**
	 * Defaults to false, so the request stays unrestricted by this flag unless
	 * setEnabledOnly(true) is called.
	 */
	private boolean enabledOnly = false;

	/**
	 * @return clientIDs
	 */
	public String[] getClientIds() {
		return clientIDs;
	}
	/**
	 * @return statusFlags
	 */
	public boolean[] getStatusFlags() {
		return statusFlags;
	}
	/**
	 * @param clientIds
	 */
	public void setClientIDs(String[] clientIds) {
		this.clientIDs = clientIds;
	}
	/**
	 * @return getFxCashGrants
	 */
	public boolean[] getFxCashGrants() {
		return fxCashGrants;
	}
	/**
	 * @param grants
	 */
	public void setFxCashGrants(boolean[] grants) {
		this.fxCashGrants = grants;
	}
	/**
	 * @param enabledOnly
	 */
	public void setEnabledOnly(boolean enabledOnly) {
		this.enabledOnly = enabledOnly;
	}
	/**
	 * @return filterClientTypes
	 */
	public String[] getFilterClientTypes() {
		return filterClientTypes;
	}
	/**
	 * @return enabledOnly
	 */
	public boolean isEnabledOnly() {
		return enabledOnly;
	}
 
	/**
	 * @param filterClientTypes
	 */
	public void setFilterClientTypes(String[] filterClientTypes) {
		this.filterClientTypes = filterClientTypes;
	}
	/**
	 * @param statusFlags
	 */
	public void setStatusFlags(boolean[] statusFlags) {
		this.statusFlags = statusFlags;
	}
	/**
	 * @param fullNames
	 */
	public void setFullNames(String[] fullNames) {
		this.fullNames = fullNames;
	}
	/**
	 * @return getFullNames
	 */
	public String[] getFullNames() {
		return fullNames;
	}
	/**
	 * @see com.db.tradingplus.common.command.AbstractServerCommand#formatArguments()
	 */
	public String formatArguments() {
		// Only the two request fields appear in the output, and the result arrays are left out.
		// Example: with the defaults, the result starts with "enabledOnly: false,
		// filterClientTypes: ".
		StringBuffer buf = new StringBuffer();
		buf.append("enabledOnly: ");
		buf.append(enabledOnly);
		buf.append(", filterClientTypes: ");
		buf.append(Utilities.arrayToString(filterClientTypes));
		return buf.toString();
	}
	
}
