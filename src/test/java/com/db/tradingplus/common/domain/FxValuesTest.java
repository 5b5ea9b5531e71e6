/*
 * Checks the FX value types the trading code shares: rate diffs and updates, buy and sell sides
 * with respect to a pair's currencies, pairs and currencies that come back as the same instances,
 * and client keys. Several checks send a value through Utilities.copy and compare it with the
 * constant afterwards.
 */
package com.db.tradingplus.common.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.db.tradingplus.common.domain.pk.ClientPK;
import com.db.tradingplus.common.util.Utilities;

/**
 * Currencies, pairs, rates, sides and keys as the trading code uses them.
 */
public class FxValuesTest {

    private static final CcyPair EURUSD = CcyPair.createCcyPair("EUR", "USD");

    @Test
    public void diffsRates() {
        // The first of the four rates is the bid spot rate, as the diff below shows.
        FxRate old = FxRate.createFxRate(EURUSD, 1.1, 1.2, 1.15, 1.25);
        FxRate now = old.copy();
        now.setBidSpotRate(1.11);
        now.setInvalidityReason("stale");
        // The diff lists only changed fields, each as old -> new with the argument as the old
        // side, under an FxRate header with fields indented three spaces.
        assertEquals("FxRate\n   bidSpotRate: 1.1 -> 1.11\n   invalidityReason: null -> stale\n", now.createDiffString(old));
        // Equal rates give an empty string, not a bare header.
        assertEquals("", old.createDiffString(old.copy()));
        old.setSpotDate(FinDate.forYMD(2024, 12, 27));
        // The prefix goes before the header and before every field line. The spot date set only on
        // the old rate shows as yyyy-MM-dd -> null, and it is listed ahead of the rates.
        assertEquals("  FxRate\n     spotDate: 2024-12-27 -> null\n     bidSpotRate: 1.1 -> 1.11\n"
                + "     invalidityReason: null -> stale\n", now.createDiffString(old, "  "));
    }

    @Test
    public void updateCopiesTheAmountWithItsCurrency() {
        FxRate src = FxRate.createFxRate(EURUSD, 1.1, 1.2, Double.NaN, 1.25);
        src.setAmount(1000);
        src.setAmountCcy(Ccy.USD);
        FxRate dest = new FxRate(EURUSD);
        FxRate.updateFxRate(dest, src);
        assertEquals(Ccy.USD, dest.getAmountCcy());
        // The source's third rate was NaN, and the destination's bid outright rate reads 0.0.
        assertEquals(0.0, dest.getBidOutrightRate(), 0);
        assertEquals(1000, dest.getAmount(), 0);
    }

    @Test
    public void sidesInvertAlsoAfterTravelling() throws Exception {
        // After the copy the side still inverts to the very SELL constant.
        BuySell sent = (BuySell) Utilities.copy(BuySell.BUY);
        assertSame(BuySell.SELL, sent.invert());
        assertSame(BuySell.BUY_AND_SELL, BuySell.BUY_AND_SELL.invert());
        // Taking the ask in the pair's first currency is a buy, as is taking the bid in its second
        // currency.
        assertSame(BuySell.BUY, BuySell.valueOf(MarketSide.ASK, Ccy.EUR, EURUSD));
        assertSame(BuySell.BUY, BuySell.valueOf(MarketSide.BID, Ccy.USD, EURUSD));
        assertSame(MarketSide.BID, BuySell.SELL.getMarketSide(Ccy.EUR, EURUSD));
        try {
            BuySell.BUY.getMarketSide(Ccy.JPY, EURUSD);
            fail("JPY is not in EURUSD");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void currenciesPairsAndKeys() {
        // Building a pair from Ccy values returns the same instance as building it from codes.
        assertSame(EURUSD, CcyPair.createCcyPair(Ccy.EUR, Ccy.USD));
        // The reciprocal swaps the two currencies in the code.
        assertEquals("USDEUR", EURUSD.reciprocal().getCode());
        assertTrue(CcyPair.createCcyPair("XAUUSD").containsMetal());
        assertFalse(EURUSD.containsCcy(Ccy.JPY));
        assertEquals(Ccy.EUR, Utilities.copy(Ccy.EUR));
        try {
            // Currency codes must be upper case; a lower-case code throws rather than being
            // normalised.
            Ccy.createCcy("eur");
            fail("codes are upper case");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("C1@N1", ClientPK.valueOf("C1", "N1").format());
        assertEquals(ClientPK.valueOf("C1", "N1"), ClientPK.valueOf("C1", "N1"));
    }
}
