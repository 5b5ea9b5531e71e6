package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.command.CommandOperationStatus;
import com.db.tradingplus.common.util.Utilities;

/**
 * Used to delete one or more clients
 */
public class ClientDeleteCommand extends AbstractServerCommand {

	private static final long serialVersionUID = 1L;

	// Delete clients
	public static final String DELETE_COMMAND  = "delete";
	
	// Disable clients
	public static final String DISABLE_COMMAND = "disable";

	/**
	 * Not set or read by any method here; subclasses in this package can reach it because it is
	 * protected.
	 */
	protected CommandOperationStatus commandOperationStatus;
	
	/** Ids of the clients to be deleted */
	private String[]	clientIds;

	/** Ids of the clients which couldn't be deleted */
	private String[] failedClientIds;
	
	/**
	 * Ids of the users attached to the clients 
	 */
	private String[] attachedUserIds;
	
	/**
	 * Starts as an empty string rather than null, so formatting the arguments before a command is
	 * set prints nothing after the label instead of null.
	 */
	private String command = "";


	/**
	 * @return getFailedClientIds
	 */
	public String[] getFailedClientIds() {
		return failedClientIds;
	}
	/**
	 * @param failedClientIds
	 */
	public void setFailedClientIds(String[] failedClientIds) {
		this.failedClientIds = failedClientIds;
	}
	/**
	 * @param newattachedUserIds
	 */
	public void setAttachedUsers(String[] newattachedUserIds) {
		this.attachedUserIds = newattachedUserIds;
	}
	
	/**
	 * @return clientIds
	 */
	public String[] getClientIds() {
		return clientIds;
	}
	/**
	 * @param clList
	 */
	public void setClientIds(String[] clList) {
		this.clientIds = clList;
	}
	/**
	 * @return getAttachedUserIds
	 */
	public String[] getAttachedUserIds() {
		return attachedUserIds;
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
	/*
	 * (non-Javadoc)
	 * @see com.db.tradingplus.common.command.AbstractServerCommand#formatArguments()
	 */
	public String formatArguments() {
		StringBuffer buf = new StringBuffer();
		buf.append("command: ");
		buf.append(command);
		buf.append(" , clientIds: ");
		// Only the command and the client ids are logged; the failed ids and attached user ids are
		// left out of the argument text.
		buf.append(Utilities.arrayToString(clientIds));
		return buf.toString();
	}
}
