/*
 * Two-value side enum registered in a shared Vector through the Enum base class: BID has ordinal 0
 * and ASK has ordinal 1. readResolve swaps deserialized objects back to the registered constants,
 * so == comparisons still work.
 */
package com.db.tradingplus.common.domain;

import java.util.Vector;

public class MarketSide extends com.db.tradingplus.common.util.enum_.Enum {
	
    private static final long serialVersionUID = 1L;
    
    /**
     * Must stay declared before the constants; static initialisation runs in order, and the
     * constructor would otherwise receive null.
     */
    private static Vector values = new Vector();
	
	public static final MarketSide BID = new MarketSide("BID",0);		
	public static final MarketSide ASK = new MarketSide("ASK",1);		
	
	private MarketSide(String desc,int ordinal) {
		super(values, desc, ordinal);
	}
	
	public static MarketSide[] getValues() {
		return (MarketSide[]) values.toArray(new MarketSide[values.size()]);
	}
		
	public static MarketSide valueOf(String desc) {
		return (MarketSide) get(values, desc);
	}
	
	public static MarketSide valueOf(int ordinal) {
		return (MarketSide) get(values, ordinal);
	}
	
	public MarketSide invert() {
		return equals(BID) ? ASK : BID;	
	}
	
	private Object readResolve() {
		return MarketSide.get(values, getOrdinal());
	}
	
	public char getClientBuySell() {
	  // BID maps to 'S' and ASK to 'B'.
	  return this == BID ? 'S' : 'B';
	}
}
