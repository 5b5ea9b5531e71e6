package com.db.tradingplus.common.domain.pk;

import com.db.tradingplus.common.util.Stringifier;

import java.io.Serializable;

/**
 * Key of a spot sales spread: the spread id plus the node id it belongs to.
 */
public class SpotSalesSpreadPK implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The Factory method for constructing SpotSalesSpreadPK
	 * @param spotSalesSpreadId
	 * @param nodeId
	 * @return new instance of SpotSalesSpreadPK
	 */
	public static SpotSalesSpreadPK create (String spotSalesSpreadId, String nodeId){
		return new SpotSalesSpreadPK (spotSalesSpreadId, nodeId);
	}
	
	private String spotSalesSpreadId;
	private String nodeId;

	/**
	 * 
	 * @param spotSalesSpreadId Id of spot sales spread
	 */
	private SpotSalesSpreadPK (String spotSalesSpreadId, String nodeId){
		// Both ids are required, so no field used by equals, hashCode or format is null.
		if (spotSalesSpreadId == null) {
			throw new RuntimeException("spotSalesSpreadId == null");
		}
		if (nodeId == null) {
			throw new RuntimeException("nodeId == null");
		}
		
		this.spotSalesSpreadId = spotSalesSpreadId;
		// The node id is upper-cased, so "ny" and "NY" give equal keys. The spread id is left as
		// given.
		this.nodeId = nodeId.toUpperCase();
	}
	
	/**
	 * 
	 * @return id of spot sales spread
	 */
	public String getSpotSalesSpreadId (){
		if (spotSalesSpreadId == null) {
			throw new RuntimeException("spotSalesSpreadId == null");
		} else {
			return spotSalesSpreadId;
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
	 * @return spot sales spread unique id, which consists of spot sales spread id and node code
	 */
	public String format () {
		// For example, create("X3", "ny") formats as "X3@NY".
		return new StringBuffer()
			   .append(spotSalesSpreadId)
			   .append("@")
			   .append(nodeId)
			   .toString();
	}
	

	public boolean equals(Object obj) {
		if (obj instanceof SpotSalesSpreadPK) {
			SpotSalesSpreadPK spotSalesSpreadPK = (SpotSalesSpreadPK)obj;
			return spotSalesSpreadId.equals(spotSalesSpreadPK.spotSalesSpreadId) && 
				   nodeId.equals(spotSalesSpreadPK.nodeId);
		}
		return false;
	}

	public int hashCode() {
		// Built from the same fields as equals, so equal keys share a hash.
		return spotSalesSpreadId.hashCode() + nodeId.hashCode(); 
	}
	
	public String toString() {
		Stringifier stringifier = new Stringifier(this);
		stringifier.add("spotSalesSpreadId", spotSalesSpreadId);
		stringifier.add("nodeId", nodeId);
		
		return stringifier.toString();
	}	
}
