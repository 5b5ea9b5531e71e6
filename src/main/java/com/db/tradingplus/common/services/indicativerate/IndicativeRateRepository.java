package com.db.tradingplus.common.services.indicativerate;

import com.db.tradingplus.common.domain.Ccy;
import com.db.tradingplus.common.domain.CcyPair;

/**
 * Source of indicative exchange rates by currency pair.
 */
public interface IndicativeRateRepository {
    /**
     * Method getIndicativeRate.
     * @param ccyPair CcyPair
     * @return double
     */
    public double getIndicativeRate(CcyPair ccyPair);

    /**
     * Method getIndicativeRate.
     * @param baseCcy Ccy
     * @param quotedCcy Ccy
     * @return double
     */
    public double getIndicativeRate(Ccy baseCcy, Ccy quotedCcy);

    /**
     * Method getEurRates.
     * @return CcyEurRate[]
     */
    public CcyEurRate[] getEurRates();

} // end of IndicativeRateRepository interface
