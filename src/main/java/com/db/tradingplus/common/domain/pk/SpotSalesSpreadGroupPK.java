package com.db.tradingplus.common.domain.pk;

import com.db.tradingplus.common.util.Stringifier;

import java.io.Serializable;

/**
 * Key of a spot sales spread group: the group id plus the node id it belongs to.
 */
public class SpotSalesSpreadGroupPK implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The Factory method for constructing SpotSalesSpreadGroupPK
	 * @param spotSalesSpreadGroupId
	 * @param nodeId
	 */
	public static SpotSalesSpreadGroupPK create (String spotSalesSpreadGroupId, String nodeId){
		return new SpotSalesSpreadGroupPK (spotSalesSpreadGroupId, nodeId);
	}
	
	private String spotSalesSpreadGroupId;
	private String nodeId;

	/**
	 * 
	 * @param spotSalesSpreadGroupId Id of spot sales spread group
	 */
	private SpotSalesSpreadGroupPK (String spotSalesSpreadGroupId, String nodeId){
		// Both ids are required. A null is rejected here rather than surfacing later in equals or
		// hashCode.
		if (spotSalesSpreadGroupId == null) {
			throw new RuntimeException("spotSalesSpreadGroupId == null");
		}
		if (nodeId == null) {
			throw new RuntimeException("nodeId == null");
		}
		
		this.spotSalesSpreadGroupId = spotSalesSpreadGroupId;
		// The node id is upper-cased, so node ids that differ only in case compare equal. The
		// group id keeps its case.
		this.nodeId = nodeId.toUpperCase();
	}
	
	/**
	 * 
	 * @return id of spot sales spread group
	 */
	public String getSpotSalesSpreadGroupId (){
		if (spotSalesSpreadGroupId == null) {
			throw new RuntimeException("spotSalesSpreadGroupId == null");
		} else {
			return spotSalesSpreadGroupId;
		}
	}

	/**
	 * 
	 * @return node id
	 */
	public String getNodeId (){
		if (nodeId == null) {
			throw new RuntimeException("nodeId == null");
		} else {
			return nodeId;
		}
	}
	
	/**
	 * @return spot sales spread group unique id, which consists of spot sales spread group id and node code
	 */
	public String format () {
		// For example, create("G7", "ny") formats as "G7@NY".
		return new StringBuffer()
			   .append(spotSalesSpreadGroupId)
			   .append("@")
			   .append(nodeId)
			   .toString();
	}
	

	public boolean equals(Object obj) {
		if (obj instanceof SpotSalesSpreadGroupPK) {
			SpotSalesSpreadGroupPK spotSalesSpreadGroupPK = (SpotSalesSpreadGroupPK)obj;
			return spotSalesSpreadGroupId.equals(spotSalesSpreadGroupPK.spotSalesSpreadGroupId) && 
				   nodeId.equals(spotSalesSpreadGroupPK.nodeId);
		}
		return false;
	}

	public int hashCode() {
		// Uses the same fields as equals, so equal keys always hash alike.
		return spotSalesSpreadGroupId.hashCode() + nodeId.hashCode(); 
	}
	
	public String toString() {
		Stringifier stringifier = new Stringifier(this);
		stringifier.add("spotSalesSpreadGroupId", spotSalesSpreadGroupId);
		stringifier.add("nodeId", nodeId);
		
		return stringifier.toString();
	}	
}
