/*
 * Names one user id to disable and shows it in formatArguments as "user: " followed by the id, or
 * null when unset.
 */
package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;

public class UserDisableCommand extends AbstractServerCommand {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds an id string, not a user object.
	 */
	private String user;
	
	/**
	 * @return user
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @param userId
	 */
	public void setUser(String userId) {
		this.user = userId;
	}
	/**
	 * @see com.db.tradingplus.common.command.AbstractServerCommand#formatArguments()
	 */
	public String formatArguments() {
		StringBuffer buf = new StringBuffer();
		buf.append("user: ");
		buf.append(user);
		return buf.toString();
	}
}
