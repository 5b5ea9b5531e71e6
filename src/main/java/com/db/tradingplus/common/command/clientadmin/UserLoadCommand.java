/*
 * Requests one user by id and holds the loaded user once it is set; only the id is shown by
 * formatArguments.
 */
package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.entity.TPlusUser;

/**
 * Load TPlusUser for editing
 */
public class UserLoadCommand  extends AbstractServerCommand {

	private static final long serialVersionUID = 1L;
	/**
	 * The caller sets this id; the user field stays null until setUser is called.
	 */
	private String userLoadId;
	private TPlusUser user;
	
	
	/**
	 * @return user
	 */
	public TPlusUser getUser() {
		return user;
	}
	/**
	 * @param tpUser
	 */
	public void setUser(TPlusUser tpUser) {
		this.user = tpUser;
	}
	/**
	 * @return userLoadId
	 */
	public String getUserLoadId() {
		return userLoadId;
	}
	/**
	 * @param userId
	 */
	public void setUserLoadId(String userId) {
		this.userLoadId = userId;
	}

	/**
	 * @see com.db.tradingplus.common.command.AbstractServerCommand#formatArguments()
	 */
	public String formatArguments() {
		StringBuffer buf = new StringBuffer();
		buf.append("userLoadId: ");
		// With no id set, the result is "userLoadId: null".
		buf.append(userLoadId);
		return buf.toString();
	}
	
}
