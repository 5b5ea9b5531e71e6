/*
 * Accepts or rejects a client object by its client type. A single configured type takes priority;
 * otherwise the type must equal one entry of the configured array.
 */
package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.entity.TPlusClient;
import com.db.tradingplus.common.util.Filter;

/**
 * Filter on Client Type
 */
public class ClientListClientTypeFilter implements Filter {

	private static final long serialVersionUID = 1L;
	private String clientType;
	private String[] clientTypes;
	/**
	 * Serves only as the scan position in filter, which resets it to 0 at the start of every array
	 * scan.
	 */
	private int index = 0;
	
	/**
	 * @return clientType
	 */
	public String getClientType() {
		return clientType;
	}
	/**
	 * @param clientType
	 */
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	/**
	 * @return clientTypes
	 */
	public String[] getClientTypes() {
		return clientTypes;
	}
	/**
	 * @param clientTypes
	 */
	public void setClientTypes(String[] clientTypes) {
		this.clientTypes = clientTypes;
	}
	/**
	 * @see com.db.tradingplus.common.util.Filter#filter(java.lang.Object)
	 */
	public boolean filter(Object object) {
		// Any object that is not a TPlusClient fails this cast with ClassCastException.
		TPlusClient client = (TPlusClient)object;
		String type = client.getClientType();
		// If single type passed
		if(getClientType() != null) {
			// The client's own type is the receiver, so a client with a null type throws here; a
			// null clientType never reaches this branch.
			if(type.equals(clientType)) {
				return true;
			} else {
				return false;
			}
		} else {
			// Use the array
			for(index = 0; index < clientTypes.length; ) {
				if(type.equals(clientTypes[index++])) {
					return true;
				}
			}
			return false;
		}
	}

}
