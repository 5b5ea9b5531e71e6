package com.db.tradingplus.common.domain.pk;

import com.db.tradingplus.common.util.Stringifier;

import java.io.Serializable;

/**
 * PK object for a user: user ID plus node ID
 * 
 */
public class UserPK implements Serializable {
	private static final long serialVersionUID = 1L;
	

	/**
	 * Factory method for creating of new instances
	 * 
	 * @param userId
	 *            internal user ID
	 * @param nodeId
	 *            the ID of node where user belong to
	 * 
	 * @return new instance of UserPK
	 */
	public static UserPK valueOf(String userId, String nodeId) {
		return new UserPK(userId, nodeId);
	}

	private String userId;
	private String nodeId;
	
	
	/**
	 * Constructor
	 * 
	 * @param userId
	 *            id of user
	 */
	private UserPK(String userId, String nodeId) {
		// Both ids are required. A null fails here instead of inside equals, hashCode or format.
		if (userId == null) {
			throw new RuntimeException("userId == null");
		}
		if (nodeId == null) {
			throw new RuntimeException("nodeId == null");
		}

		this.userId = userId;
		// The node id is stored upper-cased, so "ny" and "NY" make equal keys. The user id keeps
		// its case.
		this.nodeId = nodeId.toUpperCase();
	}


	/**
	 * @return user identifier
	 */
	public String getUserId() {
		if (userId == null) {
			throw new RuntimeException("userId == null");
		}

		return userId;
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
	 * @return user identifier in the form userId@nodeId
	 */
	public String format() {
		// For example, valueOf("u1", "ny") formats as "u1@NY".
		return new StringBuffer().append(userId).append("@").append(
				nodeId).toString();
	}

	public boolean equals(Object o) {
		return o instanceof UserPK && ((UserPK) o).userId.equals(userId)
				&& ((UserPK) o).nodeId.equals(nodeId);
	}

	public int hashCode() {
		// Agrees with equals: the same user id and node id always give the same sum.
		return userId.hashCode() + nodeId.hashCode();
	}

	public String toString() {
		Stringifier ret = new Stringifier(this);
		ret.add("userId", userId);
		ret.add("nodeId", nodeId);
		return ret.toString();
	}
}
