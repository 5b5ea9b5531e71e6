/*
 * Carries the ids of users to log out and, in reply, the ids actually logged out. Both arrays
 * start empty rather than null, so a fresh command can be formatted and iterated until a setter
 * replaces them.
 */
package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.util.Utilities;

public class LogoutUsersCommand extends AbstractServerCommand {
	
	private static final long serialVersionUID = 1L;
	
	private String[] userIds = new String[0];
	/**
	 * The result list stays empty until it is set, and formatArguments does not show it.
	 */
	private String[] loggedOutUserIds = new String[0];

	/**
	 * @return userIds
	 */
	public String[] getUserIds() {
		return userIds;
	}
	/**
	 * @param userIds
	 */
	public void setUserIds(String[] userIds) {
		this.userIds = userIds;
	}
	/**
	 * @return getLoggedOutUserIds
	 */
	public String[] getLoggedOutUserIds() {
		return loggedOutUserIds;
	}
	/**
	 * @param loggedOutUserIds
	 */
	public void setLoggedOutUserIds(String[] loggedOutUserIds) {
		this.loggedOutUserIds = loggedOutUserIds;
	}
	/**
	 * @see com.db.tradingplus.common.command.AbstractServerCommand#formatArguments()
	 */
	public String formatArguments() {
		StringBuffer buf = new StringBuffer();
		buf.append("userIds: ");
		buf.append(Utilities.arrayToString(userIds));
		return buf.toString();
	}
}
