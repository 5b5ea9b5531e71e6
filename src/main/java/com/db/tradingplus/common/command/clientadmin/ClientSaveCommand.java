/*
 * Wraps a single client object to be saved; formatArguments appends the object itself, so the text
 * is whatever its toString returns, or null when no client is set.
 */
package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.entity.TPlusClient;

/**
 * Save a TPlusClient
 */
public class ClientSaveCommand  extends AbstractServerCommand{

	private static final long serialVersionUID = 1L;
	private TPlusClient client;
	
	/**
	 * @return client
	 */
	public TPlusClient getClient() {
		return client;
	}
	/**
	 * @param tpClient
	 */
	public void setClient(TPlusClient tpClient) {
		this.client = tpClient;
	}
	/**
	 * @see com.db.tradingplus.common.command.AbstractServerCommand#formatArguments()
	 */
	public String formatArguments() {
		StringBuffer buf = new StringBuffer();
		buf.append("client: ");
		buf.append(client);
		return buf.toString();
	}
	
}
