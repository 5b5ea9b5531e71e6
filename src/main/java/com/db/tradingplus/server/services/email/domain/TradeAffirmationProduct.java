/*
 * Fixed set of product constants. Each one is registered by name in PRODUCTS and takes the next
 * ordinal from a shared counter as it is constructed; get looks a constant up by name and rejects
 * unknown names.
 */
package com.db.tradingplus.server.services.email.domain;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class TradeAffirmationProduct extends com.db.tradingplus.common.util.enum_.Enum
{
  /**
	 * @uml.property  name="serialVersionUID"
	 */
	private static final long serialVersionUID = 1L;

  /**
   * These statics must stay above the constants. Static initializers run in text order, so a
   * constant moved higher would be constructed while PRODUCTS is still null.
   */
  private static Vector values = new Vector();
  private static int ordinal = 0;
  public static final Map PRODUCTS = new LinkedHashMap();

  /**
   * Ordinals follow declaration order, so METAL is 0, ORDER 1 and OPTIONS 11. The LinkedHashMap
   * keeps that order when iterated.
   */
  protected TradeAffirmationProduct(String value)
  {
    super(values, value, ordinal++);
    PRODUCTS.put(value, this);
  }

  /**
   * Lookup is by exact, case-sensitive name, for example Fast_Order and not FAST_ORDER; a miss
   * throws RuntimeException.
   */
  public static TradeAffirmationProduct get(String value)
  {
    TradeAffirmationProduct product = (TradeAffirmationProduct)PRODUCTS.get(value);
    if( product == null )
      throw new RuntimeException("Unregistred product " + value);
    return product;
  }

  /**
   * Resolves a deserialised copy to the registered constant, so products compare by identity.
   */
  public Object readResolve()
  {
    return get(values, getOrdinal());
  }

  public static final TradeAffirmationProduct METAL = new TradeAffirmationProduct("Metal");
  public static final TradeAffirmationProduct ORDER = new TradeAffirmationProduct("Order");
  public static final TradeAffirmationProduct FAST_ORDER = new TradeAffirmationProduct("Fast_Order");
  public static final TradeAffirmationProduct INDEX = new TradeAffirmationProduct("Index");
  public static final TradeAffirmationProduct NDF = new TradeAffirmationProduct("NDF");
  public static final TradeAffirmationProduct DBMP = new TradeAffirmationProduct("DBMP");
  public static final TradeAffirmationProduct EFP = new TradeAffirmationProduct("EFP");
  public static final TradeAffirmationProduct EFP_ROLL = new TradeAffirmationProduct("EFP_Rolls");
  public static final TradeAffirmationProduct SPOT = new TradeAffirmationProduct("SPOT");
  public static final TradeAffirmationProduct OUTRIGHT = new TradeAffirmationProduct("OUTRIGHT");
  public static final TradeAffirmationProduct SWAP = new TradeAffirmationProduct("SWAP");
  public static final TradeAffirmationProduct OPTIONS = new TradeAffirmationProduct("OPTIONS");

}
