/*
 * Serves indicative rates from configuration. configure loads each rate under "rates" into a map
 * keyed by currency pair, and getIndicativeRate looks a pair up, falling back to the inverse of
 * the reversed pair. Lookups find nothing until configure has run.
 */
package com.db.tradingplus.common.services.indicativerate;

import com.db.tradingplus.common.domain.Ccy;
import com.db.tradingplus.common.domain.CcyPair;

import java.util.HashMap;
import java.util.Map;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Read rates information for mocking
 */
public class IndicativeRateRepositoryMock implements IndicativeRateRepository, Configurable {

    /** Configured rates by currency pair. */
    private Map mapRates = new HashMap();

    /**
     * @see org.apache.avalon.framework.configuration.Configurable#configure(Configuration)
     */
    public void configure(Configuration config) throws ConfigurationException {
        Configuration[] ratesCfg = config.getChild("rates").getChildren();
        for (int i = 0; i < ratesCfg.length; i++) {
            Configuration rateCfg = ratesCfg[i];
            CcyPair ccyPair = CcyPair.createCcyPair(rateCfg.getAttribute("ccyPair"));
            // A value that is not a number makes the Double constructor throw
            // NumberFormatException, which ends configuration.
            double value = new Double(rateCfg.getAttribute("value")).doubleValue();
            mapRates.put(ccyPair, new Double(value));
        }
    }

    /**
     * Method getIndicativeRate.
     * @param ccyPair CcyPair
     * @return double
     */
    public double getIndicativeRate(CcyPair ccyPair) {
        if (ccyPair == null)
            throw new IllegalArgumentException("Ccy pair can't be null");

        // A pair whose two currencies are equal gives 1.0 before any map lookup, so such pairs
        // need no configured entry.
        if (ccyPair.getBaseCcy().equals(ccyPair.getQuotedCcy()))
            return 1.0d;

        Double rate = (Double) mapRates.get(ccyPair);
        // Only the reversed pair is tried. For example, with only EUR/USD = 1.25 configured,
        // USD/EUR gives 1 / 1.25 = 0.8.
        if (rate == null) {
            CcyPair reversedCcyPair = CcyPair.createCcyPair(ccyPair.getQuotedCcy(), ccyPair.getBaseCcy());
            rate = (Double) mapRates.get(reversedCcyPair);
            if (rate == null) {
                throw new RuntimeException("Can not find indicative rate for " + ccyPair.toString());
            }
            rate = new Double(1.0d / rate.doubleValue());
        }

        return rate.doubleValue();
    }

    /**
     * Method getIndicativeRate.
     * @param baseCcy Ccy
     * @param quotedCcy Ccy
     * @return double
     */
    public double getIndicativeRate(Ccy baseCcy, Ccy quotedCcy) {
        // Builds a pair from the two currency codes and reuses the pair lookup, including its
        // reversal and same-currency rules.
        return getIndicativeRate(CcyPair.createCcyPair(baseCcy.getCode(), quotedCcy.getCode()));
    }

    /**
     * Method getEurRates.
     * @return CcyEurRate[]
     */
    public CcyEurRate[] getEurRates() {
        // Always returns an empty array, so callers see no EUR rates.
        return new CcyEurRate[0];
    }

} // end of IndicativeRateRepositoryMock class
