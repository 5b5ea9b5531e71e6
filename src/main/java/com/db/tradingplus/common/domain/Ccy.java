/*
 * Represents an uppercase three-letter currency code, interned through a static cache so that
 * createCcy returns one shared instance per code. Equality and hashing use only the code, so
 * separately built instances still compare equal. The four precious-metal constants feed isMetal.
 */
package com.db.tradingplus.common.domain;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

public class Ccy implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Keyed by the raw code string and declared before the constants, so it exists when their
   * createCcy calls run.
   */
  private static Map ccyCache = new ConcurrentHashMap();

  private String code;

  public static final Ccy EUR = createCcy("EUR");
  public static final Ccy USD = createCcy("USD");
  public static final Ccy CAD = createCcy("CAD");
  public static final Ccy JPY = createCcy("JPY");
  public static final Ccy FXI = createCcy("FXI");
  public static final Ccy XAU = createCcy("XAU");
  public static final Ccy XAG = createCcy("XAG");
  public static final Ccy XPD = createCcy("XPD");
  public static final Ccy XPT = createCcy("XPT");
  public static final Ccy XXX = createCcy("XXX");

  /**
   * Only reached for codes not yet cached: "EURO" fails the length check and "eur" fails the
   * uppercase check.
   */
  private Ccy(String code){
    if(code == null)
    throw new IllegalArgumentException("Null ccy code");
    if(code.length() != 3)
      throw new IllegalArgumentException("Ccy code must be 3 letters long (" + code+ ")");
    if(!code.equals(code.toUpperCase()))
      throw new IllegalArgumentException("Ccy code must be uppercase (" + code + ")");
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  /**
   * Declared after the constants it lists, so they are already set when the array is built; above
   * them it would hold nulls.
   */
  private static Ccy[] metals = {XAU, XAG, XPD, XPT};

  public boolean isMetal(){
    // Matching uses equals, so any Ccy with code "XAU" counts, not only the constant.
    return Arrays.asList(metals).contains(this);
  }

  public int hashCode() {
    return code.hashCode();
  }

  public boolean equals(Object o) {
    if(o instanceof Ccy){
      Ccy ccy = (Ccy)o;
      return code.equals(ccy.code);
    } else {
      return false;
    }
  }

  public String toString() {
    return code;
  }

  /**
   * An invalid code throws in the constructor before put, so nothing is cached for it.
   */
  public static Ccy createCcy(String code){
    Ccy ccy = (Ccy) ccyCache.get(code);
    if(ccy == null){
      ccy = new Ccy(code);
      ccyCache.put(code, ccy);
    }
    return ccy;
  }

}
