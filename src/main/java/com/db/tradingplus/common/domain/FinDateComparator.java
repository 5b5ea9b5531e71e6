/*
 * Adapts FinDate.compareTo (year, then month, then day) to a Comparator.
 */
package com.db.tradingplus.common.domain;

import java.util.Comparator;

public class FinDateComparator implements Comparator {
	  
  public int compare(Object o1, Object o2) {
    return ( (FinDate) o1).compareTo(o2);
  }
}
