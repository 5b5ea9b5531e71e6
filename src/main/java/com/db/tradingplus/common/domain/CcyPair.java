/*
 * Represents a currency pair built from a six-character code such as "EURUSD", split into a base
 * and a quoted currency, each interned through Ccy.createCcy. Pairs are themselves interned by
 * code in a static cache. Every createCcyPair overload funnels into the string version, so equal
 * codes yield the shared instance, and equality and hashing use the code.
 */
package com.db.tradingplus.common.domain;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.io.Serializable;
import java.util.Map;

public class CcyPair implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * Must stay above EURUSD, because static fields are initialised in order and that constant's
   * creation uses this map.
   */
  private static Map ccyPairCache = new ConcurrentHashMap();

  public static final CcyPair EURUSD = createCcyPair("EURUSD");

  private Ccy baseCcy;
  private Ccy quotedCcy;
  private String code;

  /**
   * "EURUSD" gives base EUR from characters 0 to 3 and quoted USD from 3 to 6. A code shorter than
   * six characters throws StringIndexOutOfBoundsException, and characters past six stay in code
   * but reach neither currency.
   */
  private CcyPair(String code){
    this.code = code;
    baseCcy = Ccy.createCcy(code.substring(0,3));
    quotedCcy = Ccy.createCcy(code.substring(3,6));
  }

  public Ccy getBaseCcy() {return baseCcy;}

  public Ccy getQuotedCcy() {
    return quotedCcy;
  }

  public String getCode(){
    return code;
  }

  /**
   * EURUSD gives USDEUR, which is a separate cached instance.
   */
  public CcyPair reciprocal(){
    return createCcyPair(quotedCcy, baseCcy);
  }

  public boolean containsCcy( Ccy ccy){
    return baseCcy.equals(ccy) || quotedCcy.equals(ccy);
  }

  public boolean containsMetal(){
    return (baseCcy.isMetal() || quotedCcy.isMetal());
  }

  /**
   * For example "EURFXI" is an index because its quoted currency is FXI.
   */
  public boolean isIndex(){
    return quotedCcy.equals(Ccy.FXI);
  }

 
  public int hashCode() {
    return code.hashCode();
  }
 
  public boolean equals(Object obj) {
    if(obj instanceof CcyPair){
      CcyPair ccyPair = (CcyPair)obj;
      return code.equals(ccyPair.code);
    } else {
      return false;
    }
  }

  public String toString() {
    return code;
  }

  public static CcyPair createCcyPair(String ccyPair){
    CcyPair pair = (CcyPair) ccyPairCache.get(ccyPair);
    if(pair == null){
      pair = new CcyPair(ccyPair);
      ccyPairCache.put(ccyPair, pair);
    }
    return pair;
  }

  public static CcyPair createCcyPair(String baseCcy, String quotedCcy){
    return createCcyPair(baseCcy+quotedCcy);
  }

  public static CcyPair createCcyPair(Ccy baseCcy, Ccy quotedCcy){
    return createCcyPair(baseCcy.getCode(), quotedCcy.getCode());
  }

}
