package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.util.Utilities;

/**
 * Used to remove one or more users.
 */
public class UserDeleteCommand extends AbstractServerCommand {

	private static final long serialVersionUID = 1L;
	
	// Delete users
	public static final String DELETE_COMMAND  = "delete";
	
	// Disable users
	public static final String DISABLE_COMMAND = "disable";


	/** Ids of the users to be deleted */
	private String[] userIds;

	/** Ids of the users which couldn't be deleted */
	private String[] failedUserIds;
	/**
	 * Unlike the client delete command this starts as null, so it prints as null in the log until
	 * it is set. It is expected to be one of the two constants above.
	 */
	private String command;
	
	/**
	 * @return getFailedUserIds
	 */
	public String[] getFailedUserIds() {
		return failedUserIds;
	}
	/**
	 * @param failedUserIds
	 */
	public void setFailedUserIds(String[] failedUserIds) {
		this.failedUserIds = failedUserIds;
	}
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
	 * @return command
	 */
	public String getCommand() {
		return command;
	}
	/**
	 * @param command
	 */
	public void setCommand(String command) {
		this.command = command;
	}
	/**
	 * @see com.db.tradingplus.common.command.AbstractServerCommand#formatArguments()
	 */
	public String formatArguments() {
		StringBuffer buf = new StringBuffer();
		buf.append("command: ");
		buf.append(command);
		buf.append(", userIds: ");
		// Only the command and the requested ids are logged; the failed ids are left out.
		buf.append(Utilities.arrayToString(userIds));
		return buf.toString();
	}

}
