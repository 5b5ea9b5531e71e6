/*
 * Carries a request to load one client by id and, once answered, the loaded client object;
 * formatArguments shows only the requested id.
 */
package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.entity.TPlusClient;

/**
 * Retrieve a TPlusClient for editing 
 */
public class ClientLoadCommand  extends AbstractServerCommand{

	private static final long serialVersionUID = 1L;
	private TPlusClient client;
	/**
	 * The caller sets this id before sending; the client field stays null until setClient is
	 * called.
	 */
	private String clientLoadId;
	
	/**
	 * @return clientLoadId
	 */
	public String getClientLoadId() {
		return clientLoadId;
	}
	/**
	 * @param clientId
	 */
	public void setClientLoadId(String clientId) {
		this.clientLoadId = clientId;
	}
	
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
	/*
	 * (non-Javadoc)
	 * @see com.db.tradingplus.common.command.AbstractServerCommand#formatArguments()
	 */
	public String formatArguments() {
		StringBuffer buf = new StringBuffer();
		buf.append("clientLoadId: ");
		// A null id is appended as the text null, which StringBuffer does for a null string.
		buf.append(clientLoadId);
		return buf.toString();
	}
	
}
