/*
 * Holds one FX quote for a currency pair: bid, ask and mid rates for spot and outright, the two
 * value dates, routing strings, quote identifiers, an amount and the tradable spot liquidity, plus
 * a validity flag with a reason. Dates are kept as DateTO values. They are converted from FinDate
 * on set and rebuilt on get, and the date getters throw when a date is unset. updateFxRate
 * overwrites an existing quote with a newer one. createFxRate and forClientSetSpotRate build
 * quotes with derived mids. createDiffString reports field-by-field changes between two quotes.
 */
package com.db.tradingplus.common.domain;

import com.db.tradingplus.common.util.Utilities;

import java.io.Serializable;
import java.util.Objects;

public class FxRate implements Serializable {
   private static final long serialVersionUID = 1L;

  /**
   * Set only by the constructor, which rejects null; createDiffString calls equals on it without a
   * null check.
   */
  private CcyPair ccyPair;
  /**
   * Null means the date is unset; isSpotDateAvailable reports this, while getSpotDate throws
   * instead of returning null.
   */
  private DateTO spotDate;
  private DateTO outrightDate;
  /**
   * Routing strings start as "-" and their setters reject null, so createDiffString can call
   * equals on them directly.
   */
  private String trader = "-";
  private String area = "-";
  private String portfolio = "-";
  private double bidSpotRate;
  private double bidOutrightRate;
  private double askSpotRate;
  private double askOutrightRate;
  private double midSpotRate;
  private double midOutrightRate;
  /**
   * Set to 0 by forClientSetSpotRate, where the quoted spot no longer comes from a spread rate.
   */
  private double unspreadedBidSpotRate;
  private double unspreadedAskSpotRate;
  private String spotRateId;
  private String shadeId;
  private String fwdQuoteSetId;

  /**
   * is true, if the fxrate represent spot only.
   * if true, only the spot rates are valid.
   * the outright rates are undefined.
   */
  private boolean spotOnly;
  private double amount;
  /**
   * Defaults to the base currency of the pair in the constructor.
   */
  private Ccy amountCcy;

  /**
   * Printed by toString as "bid/ask" spot liquidity.
   */
  private double maxSpotBidTradableAmount;
  private double maxSpotAskTradableAmount;
  /**
   * A boolean field, so false until setValid(true); createFxRate leaves a new quote invalid.
   */
  private boolean valid;
  private String invalidityReason;


  public FxRate(CcyPair ccyPair) {
    if (ccyPair == null) {
      throw new IllegalArgumentException("ccyPair is null");
    }

    this.ccyPair = ccyPair;
    // Gives amountCcy a value for quotes that never call setAmountCcy.
    this.amountCcy = ccyPair.getBaseCcy();
  }

  /**
   * Getters and Setters
   */

  public CcyPair getCcyPair() {

    if (ccyPair == null) {
      throw new IllegalStateException("ccyPair is null");
    }

    return this.ccyPair;
  }

  public void setSpotDate(FinDate spotDate) {
    // Passing null clears the date, and isSpotDateAvailable then returns false.
    this.spotDate = spotDate != null ? spotDate.createTO() : null;
  }

  public FinDate getSpotDate() {
    if (spotDate == null) {
      throw new IllegalStateException("spotDate is null");
    }

    // Builds a new FinDate from the stored DateTO on each call; callers should test
    // isSpotDateAvailable first to avoid the IllegalStateException.
    return FinDate.valueOf(spotDate);
  }

  public boolean isSpotDateAvailable() {
    return this.spotDate != null;
  }


  public void setOutrightDate(FinDate outrightDate) {
    this.outrightDate = outrightDate != null ? outrightDate.createTO() : null;
  }

  public FinDate getOutrightDate() {
    if (outrightDate == null) {
      throw new IllegalStateException("outrightDate is null");
    }

    return FinDate.valueOf(outrightDate);
  }

  public boolean isOutrightDateAvailable() {
    return this.outrightDate != null;
  }

  public String getTrader() {
    if (this.trader == null) {
      throw new IllegalStateException("trader is null");
    }

    return this.trader;
  }

  public void setTrader(String trader) {

    if (trader == null) {
      throw new IllegalArgumentException("trader is null");
    }

    this.trader = trader;
  }

  public String getArea() {
    if (this.area == null) {
      throw new IllegalStateException("area is null");
    }

    return this.area;
  }

  public void setArea(String area) {
    if (area == null) {
      throw new IllegalArgumentException("area is null");
    }

    this.area = area;
  }

  public String getPortfolio() {
    if (this.portfolio == null) {
      throw new IllegalStateException("portfolio is null");
    }

    return this.portfolio;
  }

  public void setPortfolio(String portfolio) {
    if (portfolio == null) {
      throw new IllegalArgumentException("portfolio is null");
    }

    this.portfolio = portfolio;
  }

  public void setBidSpotRate(double bidSpotRate) {
    this.bidSpotRate = bidSpotRate;
  }

  public double getBidSpotRate() {
    return this.bidSpotRate;
  }

  public void setAskSpotRate(double askSpotRate) {
    this.askSpotRate = askSpotRate;
  }

  public double getAskSpotRate() {
    return this.askSpotRate;
  }

  public void setBidOutrightRate(double bidOutrightRate) {
    this.bidOutrightRate = bidOutrightRate;
  }

  public double getBidOutrightRate() {
    return this.bidOutrightRate;
  }

  /**
   * Outright minus spot on the bid side, e.g. spot 1.1000 and outright 1.1025 give 0.0025;
   * meaningless when spotOnly is true.
   */
  public double getBidForwardPoints() {
    return bidOutrightRate - bidSpotRate;
  }

  public void setAskOutrightRate(double askOutrightRate) {
    this.askOutrightRate = askOutrightRate;
  }

  public double getAskOutrightRate() {
    return this.askOutrightRate;
  }

  public double getAskForwardPoints() {
    return askOutrightRate - askSpotRate;
  }

  public double getMidOutrightRate() {
    return midOutrightRate;
  }

  public void setMidOutrightRate(double midOutrightRate) {
    this.midOutrightRate = midOutrightRate;
  }

  public double getMidSpotRate() {
    return midSpotRate;
  }

  public void setMidSpotRate(double midSpotRate) {
    this.midSpotRate = midSpotRate;
  }

  public double getMidScaledForwardPoints() {
    // Averages the bid and ask forward points computed from the bid/ask fields, not from the mid
    // fields. For example, bid points 0.0025 and ask points 0.0027 give 0.0026.
    return (bidOutrightRate - bidSpotRate + (askOutrightRate - askSpotRate)) / 2.0;
  }

  public double getUnspreadedBidSpotRate() {
    return unspreadedBidSpotRate;
  }

  public void setUnspreadedBidSpotRate(double unspreadedBidSpotRate) {
    this.unspreadedBidSpotRate = unspreadedBidSpotRate;
  }

  public double getUnspreadedAskSpotRate() {
    return unspreadedAskSpotRate;
  }

  public void setUnspreadedAskSpotRate(double unspreadedAskSpotRate) {
    this.unspreadedAskSpotRate = unspreadedAskSpotRate;
  }

  public boolean isValid() {
    return this.valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public String getInvalidityReason() {
    return invalidityReason;
  }

  public void setInvalidityReason(String invalidityReason) {
    this.invalidityReason = invalidityReason;
  }

  // copies the values of src into dest; NaN rates become 0.0
  public static void updateFxRate(FxRate dest, FxRate src) {

    // Dates are copied only when src has them, so dest keeps its previous dates instead of the src
    // getters throwing.
    if (src.isOutrightDateAvailable()) dest.setOutrightDate(src.getOutrightDate());
    if (src.isSpotDateAvailable()) dest.setSpotDate(src.getSpotDate());

    // trader, area and portfolio should only be updated if the quote is valid
    if (src.isValid()) {
      // Trader is copied unchanged, while area and portfolio are trimmed; an invalid src leaves
      // dest's routing untouched.
      dest.setTrader(src.getTrader());
      dest.setArea(src.getArea().trim());
      dest.setPortfolio(src.getPortfolio().trim());
    }

    dest.setBidSpotRate(Double.isNaN(src.getBidSpotRate()) ? 0.0 : src.getBidSpotRate());
    dest.setBidOutrightRate(Double.isNaN(src.getBidOutrightRate()) ? 0.0 : src.getBidOutrightRate());

    dest.setMidSpotRate(Double.isNaN(src.getMidSpotRate()) ? 0.0 : src.getMidSpotRate());
    dest.setMidOutrightRate(Double.isNaN(src.getMidOutrightRate()) ? 0.0 : src.getMidOutrightRate());

    dest.setAskSpotRate(Double.isNaN(src.getAskSpotRate()) ? 0.0 : src.getAskSpotRate());
    dest.setAskOutrightRate(Double.isNaN(src.getAskOutrightRate()) ? 0.0 : src.getAskOutrightRate());

    dest.setUnspreadedBidSpotRate(Double.isNaN(src.getUnspreadedBidSpotRate()) ? 0.0 : src.getUnspreadedBidSpotRate());
    dest.setUnspreadedAskSpotRate(Double.isNaN(src.getUnspreadedAskSpotRate()) ? 0.0 : src.getUnspreadedAskSpotRate());

    // Identifiers are copied as they are, including null, and are not NaN-filtered like the rates.
    dest.setSpotRateId(src.getSpotRateId());
    dest.setShadeId(src.getShadeId());
    dest.setFwdQuoteSetId(src.getFwdQuoteSetId());

    dest.setSpotOnly(src.isSpotOnly());

    //amount set
    dest.setAmount(src.getAmount());
    dest.setAmountCcy(src.getAmountCcy());

    //maxSpotAvailableForTrading
    dest.setMaxSpotBidTradableAmount(src.getMaxSpotBidTradableAmount());
    dest.setMaxSpotAskTradableAmount(src.getMaxSpotAskTradableAmount());

    //validity
    dest.setValid(src.isValid());
    // Copied even when null, which clears any reason dest held before.
    dest.setInvalidityReason(src.getInvalidityReason());
  }

  public static FxRate createFxRate(CcyPair ccyPair, double bidSpot, double askSpot, double bidOutright, double askOutright) {
    // Mids are plain arithmetic means: bid 1.1000 and ask 1.1004 give mid 1.1002. Dates,
    // identifiers and unspreaded rates keep their defaults.
    FxRate fxRate = new FxRate(ccyPair);
    fxRate.setBidSpotRate(bidSpot);
    fxRate.setAskSpotRate(askSpot);
    fxRate.setMidSpotRate((bidSpot + askSpot) / 2.0);
    fxRate.setBidOutrightRate(bidOutright);
    fxRate.setAskOutrightRate(askOutright);
    fxRate.setMidOutrightRate((bidOutright + askOutright) / 2.0);
    return fxRate;
  }

  public double getAmount() {
    return amount;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public double getMaxSpotAskTradableAmount() {
    return maxSpotAskTradableAmount;
  }

  public void setMaxSpotAskTradableAmount(double maxSpotAskTradableAmount) {
    this.maxSpotAskTradableAmount = maxSpotAskTradableAmount;
  }

  public double getMaxSpotBidTradableAmount() {
    return maxSpotBidTradableAmount;
  }

  public void setMaxSpotBidTradableAmount(double maxSpotBidTradableAmount) {
    this.maxSpotBidTradableAmount = maxSpotBidTradableAmount;
  }

  public String getFwdQuoteSetId() {
    return fwdQuoteSetId;
  }

  public void setFwdQuoteSetId(String fwdQuoteSetId) {
    this.fwdQuoteSetId = fwdQuoteSetId;
  }

  public String getShadeId() {
    return shadeId;
  }

  public void setShadeId(String shadeId) {
    this.shadeId = shadeId;
  }

  public String getSpotRateId() {
    return spotRateId;
  }

  public void setSpotRateId(String spotRateId) {
    this.spotRateId = spotRateId;
  }

  public boolean isSpotOnly() {
    return spotOnly;
  }

  public void setSpotOnly(boolean spotOnly) {
    this.spotOnly = spotOnly;
  }

  public FxRate forClientSetSpotRate(double clientSetSpotRate) {
    // Works on the result of copy(). All three spot rates get the same value while the outright
    // rates stay, so forward points change. For example, bid outright 1.1025 with client spot
    // 1.1010 gives bid forward points 0.0015.
    FxRate fxRate = this.copy();
    fxRate.setAskSpotRate(clientSetSpotRate);
    fxRate.setBidSpotRate(clientSetSpotRate);
    fxRate.setMidSpotRate(clientSetSpotRate);
    fxRate.setUnspreadedAskSpotRate(0);
    fxRate.setUnspreadedBidSpotRate(0);
    return fxRate;
  }

  public FxRate copy() {
    // The cast relies on Utilities.copy returning an FxRate for an FxRate argument.
    return (FxRate) Utilities.copy(this);
  }

  /**
   * returns a String with the differences between this FxRate
   * and another FxRate.
   */
  public String createDiffString(FxRate bu) {
    // Same report with no leading padding; bu is taken as the old value and this as the new one.
    return this.createDiffString(bu, "");
  }

  static String createCompareString(String attName, double oldValue, double newValue, String pad) {
    // Produces one line of the form "pad name: old -> new", e.g. "   amount: 100.0 -> 200.0"; the
    // overloads let primitives be appended directly.
    return new StringBuffer().append(pad).append(attName).append(": ").append(oldValue).append(" -> ").append(newValue).append('\n').toString();
  }

  static String createCompareString(String attName, Object oldValue, Object newValue, String pad) {
    return new StringBuffer().append(pad).append(attName).append(": ").append(oldValue).append(" -> ").append(newValue).append('\n').toString();
  }

  static String createCompareString(String attName, boolean oldValue, boolean newValue, String pad) {
    return new StringBuffer().append(pad).append(attName).append(": ").append(oldValue).append(" -> ").append(newValue).append('\n').toString();
  }

  static String createTitleString(Object p, String pad) {
    String s = p.getClass().getName();
    // Keeps the text after the last dot, e.g. "...domain.FxRate" gives "FxRate"; with no dot,
    // lastIndexOf returns -1 and the whole name is kept.
    return new StringBuffer().append(pad).append(s.substring(s.lastIndexOf('.') + 1)).append('\n').toString();
  }

  /**
   * comparison on subfields is okay as e.g. SpotDate is still valid on incoming object
   */
  public String createDiffString(FxRate bu, String pad) {
    // Field lines are indented three spaces deeper than the title. The identifiers and amountCcy
    // are not compared. Doubles are compared with !=, so a NaN in either quote always reports a
    // difference.
    String diff = "";
    final String oldPad = pad;
    //children pad
    pad = new StringBuffer().append(pad).append("   ").toString();

    if (!bu.ccyPair.equals(this.ccyPair)) diff = new StringBuffer().append(diff).append(createCompareString("ccyPair", bu.ccyPair, this.ccyPair, pad)).toString();
    // Dates and invalidityReason may be null on either side; the routing fields are never null.
    if (!Objects.equals(bu.spotDate, this.spotDate)) diff = new StringBuffer().append(diff).append(createCompareString("spotDate", bu.spotDate, this.spotDate, pad)).toString();
    if (!Objects.equals(bu.outrightDate, this.outrightDate)) diff = new StringBuffer().append(diff).append(createCompareString("outrightDate", bu.outrightDate, this.outrightDate, pad)).toString();
    if (!bu.trader.equals(this.trader)) diff = new StringBuffer().append(diff).append(createCompareString("trader", bu.trader, this.trader, pad)).toString();
    if (!bu.area.equals(this.area)) diff = new StringBuffer().append(diff).append(createCompareString("area", bu.area, this.area, pad)).toString();
    if (!bu.portfolio.equals(this.portfolio)) diff = new StringBuffer().append(diff).append(createCompareString("portfolio", bu.portfolio, this.portfolio, pad)).toString();
    if (bu.bidSpotRate != this.bidSpotRate) diff = new StringBuffer().append(diff).append(createCompareString("bidSpotRate", bu.bidSpotRate, this.bidSpotRate, pad)).toString();
    if (bu.bidOutrightRate != this.bidOutrightRate) diff = new StringBuffer().append(diff).append(createCompareString("bidOutrightRate", bu.bidOutrightRate, this.bidOutrightRate, pad)).toString();
    if (bu.askSpotRate != this.askSpotRate) diff = new StringBuffer().append(diff).append(createCompareString("askSpotRate", bu.askSpotRate, this.askSpotRate, pad)).toString();
    if (bu.askOutrightRate != this.askOutrightRate) diff = new StringBuffer().append(diff).append(createCompareString("askOutrightRate", bu.askOutrightRate, this.askOutrightRate, pad)).toString();
    if (bu.midSpotRate != this.midSpotRate) diff = new StringBuffer().append(diff).append(createCompareString("midSpotRate", bu.midSpotRate, this.midSpotRate, pad)).toString();
    if (bu.midOutrightRate != this.midOutrightRate) diff = new StringBuffer().append(diff).append(createCompareString("midOutrightRate", bu.midOutrightRate, this.midOutrightRate, pad)).toString();
    if (bu.unspreadedBidSpotRate != this.unspreadedBidSpotRate) diff = new StringBuffer().append(diff).append(createCompareString("unspreadedBidSpotRate", bu.unspreadedBidSpotRate, this.unspreadedBidSpotRate, pad)).toString();
    if (bu.unspreadedAskSpotRate != this.unspreadedAskSpotRate) diff = new StringBuffer().append(diff).append(createCompareString("unspreadedAskSpotRate", bu.unspreadedAskSpotRate, this.unspreadedAskSpotRate, pad)).toString();

    if (bu.spotOnly != this.spotOnly) diff = new StringBuffer().append(diff).append(createCompareString("spotOnly", bu.spotOnly, this.spotOnly, pad)).toString();
    if (bu.amount != this.amount) diff = new StringBuffer().append(diff).append(createCompareString("amount", bu.amount, this.amount, pad)).toString();

    if (bu.maxSpotBidTradableAmount != this.maxSpotBidTradableAmount) diff = new StringBuffer().append(diff).append(createCompareString("maxSpotBidTradableAmount", bu.maxSpotBidTradableAmount, this.maxSpotBidTradableAmount, pad)).toString();
    if (bu.maxSpotAskTradableAmount != this.maxSpotAskTradableAmount)
      diff = new StringBuffer().append(diff).append(createCompareString("maxSpotAskTradableAmount", bu.maxSpotAskTradableAmount, this.maxSpotAskTradableAmount, pad)).toString();

    if (bu.valid != this.valid) diff = new StringBuffer().append(diff).append(createCompareString("valid", bu.valid, this.valid, pad)).toString();
    if (!Objects.equals(bu.invalidityReason, this.invalidityReason)) diff = new StringBuffer().append(diff).append(createCompareString("invalidityReason", bu.invalidityReason, this.invalidityReason, pad)).toString();

    // The title line is added only when some field differed, so an empty result means all compared
    // fields match.
    if (diff.length() > 0) diff = new StringBuffer().append(createTitleString(this, oldPad)).append(diff).toString();
    return diff;
  }

  /**
   * Override toString Method: return readable description of an object or primitive data
   * name:value pairs
   */
  public String toString() {
    // Spot and outright print as "bid(mid)ask", routing as "trader.area.portfolio" and liquidity
    // as "bid/ask"; dates print through DateTO's toString.
    return new StringBuffer()
            .append("{FxRate ccyPair=")
            .append(ccyPair)
            .append(", spotOnly=")
            .append(spotOnly)
            .append(", spotDate=")
            .append(spotDate)
            .append(", outrightDate=")
            .append(outrightDate)
            .append(", spotRate=")
            .append(bidSpotRate)
            .append("(")
            .append(midSpotRate)
            .append(")")
            .append(askSpotRate)
            .append(", outrightRate=")
            .append(bidOutrightRate)
            .append("(")
            .append(midOutrightRate)
            .append(")")
            .append(askOutrightRate)
            .append(", amount=")
            .append(amount)
            .append(", amountCcy=")
            .append(amountCcy)
            .append(", spot available liquidity=")
            .append(maxSpotBidTradableAmount)
            .append("/")
            .append(maxSpotAskTradableAmount)
            .append(", routing=")
            .append(trader)
            .append(".")
            .append(area)
            .append(".")
            .append(portfolio)
            .append(", reflex id=")
            .append(spotRateId)
            .append("/")
            .append(shadeId)
            .append(", fwdQuoteSetId=")
            .append(fwdQuoteSetId)
            .append(", valid=")
            .append(valid)
            .append(", invalidityReason=")
            .append(invalidityReason)
            .append("}")
            .toString();

  }

  public Ccy getAmountCcy() {
    return amountCcy;
  }

  public void setAmountCcy(Ccy amountCcy) {
    this.amountCcy = amountCcy;
  }


}
