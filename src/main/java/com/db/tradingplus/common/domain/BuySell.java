/*
 * Models a trade direction as one of three constants (BUY, SELL, BUY_AND_SELL) and maps it to and
 * from a quote side relative to one currency of a pair. valueOf(MarketSide, Ccy, CcyPair) and
 * getMarketSide are inverses: for the base currency BUY pairs with ASK and SELL with BID, and for
 * the quoted currency the pairing flips. Name and ordinal lookups and readResolve all go through
 * the values registry that each constructor passes to the superclass.
 */
package com.db.tradingplus.common.domain;

import java.util.Vector;

public class BuySell extends com.db.tradingplus.common.util.enum_.Enum {

  private static final long serialVersionUID = -1815939279288530540L;
  /**
   * Declared above the constants, so it is already set when their constructors pass it to the
   * superclass; below them it would still be null at that point.
   */
  private static Vector values = new Vector();

  /**
   * BUY_AND_SELL has no opposite and returns itself.
   */
  public BuySell invert(){
    if(this == BUY){
      return SELL;
    } else if (this == SELL){
      return BUY;
    } else {
      return this;
    }
  }
  private BuySell(String name, int ordinal) {
    super(values, name, ordinal);
  }

  /**
   * For EURUSD with EUR and ASK this gives BUY, and with USD and ASK it gives SELL. A side that is
   * neither BID nor ASK falls through to the exception, even when the currency is valid.
   */
  public static BuySell valueOf(MarketSide marketSide, Ccy currency, CcyPair pair){
    if(pair.getBaseCcy().equals(currency)){
      if(marketSide == MarketSide.ASK) return BUY;
      else if (marketSide == MarketSide.BID) return SELL;
    } else if (pair.getQuotedCcy().equals(currency)){
      if(marketSide == MarketSide.BID) return BUY;
      else if (marketSide == MarketSide.ASK) return SELL;
    }
    throw new IllegalArgumentException("Currency " + currency + " must be base or quoted currency of " + pair);
  }

  /**
   * BUY_AND_SELL throws "Cannot convert" for either currency.
   */
  public MarketSide getMarketSide(Ccy currency, CcyPair pair){
    if(pair.getBaseCcy().equals(currency)){
      if(this == BUY) return MarketSide.ASK;
      else if (this == SELL) return MarketSide.BID;
      throw new IllegalArgumentException("Cannot convert: " + this);
    } else if (pair.getQuotedCcy().equals(currency)){
      if(this == BUY) return MarketSide.BID;
      else if (this == SELL) return MarketSide.ASK;
      throw new IllegalArgumentException("Cannot convert: " + this);
    }
    throw new IllegalArgumentException("Currency " + currency + " must be base or quoted currency of " + pair);
  }

  public static BuySell valueOf(String name) {
    return (BuySell) get(values, name);
  }

  public static BuySell valueOf(int ordinal) {
    return (BuySell) get(values, ordinal);
  }

  /**
   * Resolves a deserialised copy to the constant, so identity comparisons such as invert hold.
   */
  public Object readResolve() {
    return get(values, getOrdinal());
  }

  public static final BuySell BUY = new BuySell("B", 0);
  public static final BuySell SELL = new BuySell("S", 1);
  public static final BuySell BUY_AND_SELL = new BuySell("BS", 2);
}
