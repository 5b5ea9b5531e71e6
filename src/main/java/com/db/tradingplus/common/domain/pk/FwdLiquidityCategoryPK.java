package com.db.tradingplus.common.domain.pk;

import com.db.tradingplus.common.util.Stringifier;

import java.io.Serializable;

/**
 * Key of a forward liquidity category: the category id plus the node id it belongs to.
 */
public class FwdLiquidityCategoryPK implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The Factory method for constructing FwdLiquidityCategoryPK
	 * @param fwdLiquidityCategoryId
	 * @param nodeId
	 * @return new instance of FwdLiquidityCategoryPK
	 */
	public static FwdLiquidityCategoryPK create (String fwdLiquidityCategoryId, String nodeId) {
		return new FwdLiquidityCategoryPK (fwdLiquidityCategoryId, nodeId);
	}
	
	private String fwdLiquidityCategoryId;
	private String nodeId;
	
	
	/**
	 * 
	 * @param fwdLiquidityCategoryId id of forward liquidity category
	 */
	private FwdLiquidityCategoryPK (String fwdLiquidityCategoryId, String nodeId) {
		// Both ids are required, so equals, hashCode and format never see a null field.
		if (fwdLiquidityCategoryId == null)
			throw new RuntimeException ("fwdLiquidityCategoryId == null");
		if (nodeId == null)
			throw new RuntimeException ("nodeId == null");
		
		this.fwdLiquidityCategoryId = fwdLiquidityCategoryId;
		// The node id is upper-cased, so node ids that differ only in case give equal keys. The
		// category id is kept as given.
		this.nodeId = nodeId.toUpperCase();
	}
	
	
	/**
	 * 
	 * @return id of forward liquidity category
	 */
	public String getLiquidityCategoryId() {
		if (fwdLiquidityCategoryId == null)
			throw new RuntimeException ("fwdLiquidityCategoryId == null");	
		return fwdLiquidityCategoryId;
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
		// For example, create("C1", "ln") formats as "C1@LN".
		return new StringBuffer()
			   .append(fwdLiquidityCategoryId)
			   .append("@")
			   .append(nodeId)
			   .toString();
	}
	

	public boolean equals(Object obj) {
		if (obj instanceof FwdLiquidityCategoryPK) {
			FwdLiquidityCategoryPK fwdLiquidityCategoryPK = (FwdLiquidityCategoryPK)obj;
			return fwdLiquidityCategoryId.equals(fwdLiquidityCategoryPK.fwdLiquidityCategoryId) && 
				   nodeId.equals(fwdLiquidityCategoryPK.nodeId);
		}
		return false;
	}

	public int hashCode() {
		// Uses the same two fields as equals, so equal keys always hash alike.
		return fwdLiquidityCategoryId.hashCode() + nodeId.hashCode(); 
	}
	
	public String toString() {
		Stringifier stringifier = new Stringifier(this);
		stringifier.add("fwdLiquidityCategoryId", fwdLiquidityCategoryId);
		stringifier.add("nodeId", nodeId);
		
		return stringifier.toString();
	}	
}
