package com.db.tradingplus.common.domain.pk;

import com.db.tradingplus.common.util.Stringifier;

import java.io.Serializable;

/**
 * PK object for a client: client ID plus node ID
 * 
 */
public class ClientPK implements Serializable {
	private static final long serialVersionUID = 1L;
	

	/**
	 * Factory method for creating of new instances
	 * 
	 * @param clientId
	 *            internal client ID
	 * @param nodeId
	 *            the ID of node where client belong to
	 * 
	 * @return new instance of ClientPK
	 */
	public static ClientPK valueOf(String clientId, String nodeId) {
		return new ClientPK(clientId, nodeId);
	}

	private String clientId;
	private String nodeId;
	
	
	/**
	 * Constructor
	 * 
	 * @param clientId
	 *            id of client
	 */
	private ClientPK(String clientId, String nodeId) {
		// Both ids are required. A null fails here instead of later in equals, hashCode or format.
		if (nodeId == null) {
			throw new RuntimeException("nodeId == null");
		}
		if (clientId == null) {
			throw new RuntimeException("clientId == null");
		}

		this.clientId = clientId;
		// The node id is stored upper-cased, so "ny" and "NY" make equal keys with the same hash.
		// The client id keeps its case.
		this.nodeId = nodeId.toUpperCase();
	}


	/**
	 * @return client identifier
	 */
	public String getClientId() {
		if (clientId == null) {
			throw new RuntimeException("clientId == null");
		}

		return clientId;
	}

	/**
	 * @return node identifier
	 */
	public String getNodeId() {
		if (nodeId == null) {
			throw new RuntimeException("nodeId == null");
		}

		return nodeId;
	}	
	
	/**
	 * @return client identifier in the form clientId@nodeId
	 */
	public String format() {
		// For example, valueOf("42", "ny") formats as "42@NY".
		return new StringBuffer().append(clientId).append("@").append(
				nodeId).toString();
	}

	public boolean equals(Object o) {
		return o instanceof ClientPK && ((ClientPK) o).clientId.equals(clientId)
				&& ((ClientPK) o).nodeId.equals(nodeId);
	}

	public int hashCode() {
		// Agrees with equals: two keys with the same client id and node id always give the same
		// sum.
		return clientId.hashCode() + nodeId.hashCode();
	}

	public String toString() {
		Stringifier ret = new Stringifier(this);
		ret.add("clientId", clientId);
		ret.add("nodeId", nodeId);
		return ret.toString();
	}
}
