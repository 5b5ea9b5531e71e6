package com.db.tradingplus.common.domain.pk;

import com.db.tradingplus.common.util.Stringifier;

import java.io.Serializable;

/**
 * Key of a spot liquidity category: the category id plus the node id it belongs to.
 */
public class SpotLiquidityCategoryPK implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The Factory method for constructing SpotLiquidityCategoryPK
	 * @param spotLiquidityCategoryId
	 * @param nodeId
	 * @return new instance of SpotLiquidityCategoryPK
	 */
	public static SpotLiquidityCategoryPK create (String spotLiquidityCategoryId, String nodeId) {
		return new SpotLiquidityCategoryPK (spotLiquidityCategoryId, nodeId);
	}
	
	private String spotLiquidityCategoryId;
	private String nodeId;
	
	
	/**
	 * 
	 * @param spotLiquidityCategoryId id of spot liquidity category
	 */
	private SpotLiquidityCategoryPK (String spotLiquidityCategoryId, String nodeId) {
		// Both ids are required. Rejecting null here keeps equals, hashCode and format free of
		// null fields.
		if (spotLiquidityCategoryId == null)
			throw new RuntimeException ("spotLiquidityCategoryId == null");
		if (nodeId == null)
			throw new RuntimeException ("nodeId == null");
		
		this.spotLiquidityCategoryId = spotLiquidityCategoryId;
		// Only the node id is upper-cased, so "ln" and "LN" count as the same node while the
		// category id stays case-sensitive.
		this.nodeId = nodeId.toUpperCase();
	}
	
	
	/**
	 * 
	 * @return id of spot liquidity category
	 */
	public String getLiquidityCategoryId() {
		if (spotLiquidityCategoryId == null)
			throw new RuntimeException ("spotLiquidityCategoryId == null");	
		return spotLiquidityCategoryId;
	}
	
	/**
	 * 
	 * @return node id
	 */
	public String getNodeId () {
		if (nodeId == null)
			throw new RuntimeException ("nodeId == null");		
		return nodeId;
	}
	
	/**
	 * @return liquidity category unique id, which consists of liquidity category id and node code
	 */
	public String format () {
		// For example, create("S1", "ln") formats as "S1@LN".
		return new StringBuffer()
			   .append(spotLiquidityCategoryId)
			   .append("@")
			   .append(nodeId)
			   .toString();
	}
	

	public boolean equals(Object obj) {
		if (obj instanceof SpotLiquidityCategoryPK) {
			SpotLiquidityCategoryPK spotLiquidityCategoryPK = (SpotLiquidityCategoryPK)obj;
			return spotLiquidityCategoryId.equals(spotLiquidityCategoryPK.spotLiquidityCategoryId) && 
				   nodeId.equals(spotLiquidityCategoryPK.nodeId);
		}
		return false;
	}

	public int hashCode() {
		// Built from the same fields as equals, so equal keys share a hash.
		return spotLiquidityCategoryId.hashCode() + nodeId.hashCode(); 
	}
	
	public String toString() {
		Stringifier stringifier = new Stringifier(this);
		stringifier.add("spotLiquidityCategoryId", spotLiquidityCategoryId);
		stringifier.add("nodeId", nodeId);
		
		return stringifier.toString();
	}
}
