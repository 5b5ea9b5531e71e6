/*
 * Points the registry at a test configuration, builds it and looks up the rate repository it
 * configures. The checks then cover a direct rate, the rate for the reversed pair, a same-currency
 * rate and an empty EUR rate list, and confirm that a pair with no rate throws an error naming the
 * pair.
 */
package com.db.tradingplus.common.services.indicativerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.db.tradingplus.common.domain.Ccy;
import com.db.tradingplus.common.domain.CcyPair;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.server.system.RegistryImpl;

/**
 * The mock repository as the registry configures it with a list of rates.
 */
public class IndicativeRateRepositoryMockTest {

    @Test
    public void configuredRatesReturnedDirectAndInverted() throws Exception {
        // The property must be set before RegistryImpl is constructed; Registry.getInstance then
        // returns the registry built here.
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, "com/db/tradingplus/common/services/indicativerate/registry.xml");
        new RegistryImpl();
        IndicativeRateRepository rates = (IndicativeRateRepository) Registry.getInstance().lookup("IndicativeRateRepository");

        assertEquals(1.25, rates.getIndicativeRate(CcyPair.EURUSD), 0);
        // USD to EUR is the inverse of EURUSD: 1 / 1.25 = 0.8. The 1e-12 tolerance allows for the
        // division, while the direct and same-currency rates are compared exactly.
        assertEquals(0.8, rates.getIndicativeRate(Ccy.USD, Ccy.EUR), 1e-12);
        assertEquals(1.0, rates.getIndicativeRate(Ccy.JPY, Ccy.JPY), 0);
        assertEquals(0, rates.getEurRates().length);
        try {
            // EURJPY has no rate, either direct or through its inverse, so the lookup throws.
            rates.getIndicativeRate(Ccy.EUR, Ccy.JPY);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Can not find indicative rate for EURJPY", e.getMessage());
        }
    }
}
