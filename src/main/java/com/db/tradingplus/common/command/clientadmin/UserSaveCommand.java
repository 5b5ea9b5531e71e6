/*
 * Wraps a single user object to be saved; formatArguments appends that object directly, so the
 * text comes from its toString, or null when none is set.
 */
package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.entity.TPlusUser;

/**
 * Send a saved TPlusUser
 */
public class UserSaveCommand  extends AbstractServerCommand {

	private static final long serialVersionUID = 1L;
	private TPlusUser user;
	
	/**
	 * @return user
	 */
	public TPlusUser getUser() {
		return user;
	}
	/**
	 * @param user
	 */
	public void setUser(TPlusUser user) {
		this.user = user;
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
