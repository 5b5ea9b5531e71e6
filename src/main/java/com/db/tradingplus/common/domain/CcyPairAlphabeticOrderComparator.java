/*
 * Orders currency pairs alphabetically by code with String.compareTo, so "EURUSD" sorts before
 * "USDJPY".
 */
package com.db.tradingplus.common.domain;

import java.util.Comparator;

public class CcyPairAlphabeticOrderComparator
    implements Comparator {

  public CcyPairAlphabeticOrderComparator() {
  }

  public int compare(Object first, Object second) {
    // Any argument that is not a CcyPair, null included, throws IllegalArgumentException.
    if (first instanceof CcyPair && second instanceof CcyPair) {
      String p1 = ( (CcyPair) first).getCode();
      String p2 = ( (CcyPair) second).getCode();
      return p1.compareTo(p2);
    } else {
      throw new IllegalArgumentException("This is comparator for CcyPair class objects");
    }
  }

}
