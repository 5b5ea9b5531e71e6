package com.db.tradingplus.common.services.indicativerate;

/**
 * The rate of one currency against EUR, as listed by IndicativeRateRepository.getEurRates().
 */
public class CcyEurRate {
}
