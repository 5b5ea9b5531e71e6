/*
 * Checks messages looked up per product through the one shared bundle manager, in English and
 * French. The language is set per product, so setting it for T+ leaves FX in English. A key
 * missing in French falls back to the shipped text, and unknown keys or a product without a bundle
 * throw.
 */
package com.db.tradingplus.common.localisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.MissingResourceException;

import org.junit.Before;
import org.junit.Test;

import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.util.AssertionException;

/**
 * Messages in the product bundles, in English and in French (the French T+ and the FX bundles are
 * test data).
 */
public class ResourceBundleManagerTest {

    /**
     * The manager is a singleton, so a language set in one test would carry into the next.
     */
    private final ResourceBundleManager manager = ResourceBundleManager.getInstance();

    @Before
    public void english() {
        // An empty language selects the shipped English bundle before each test.
        manager.setLanguage(ProductType.TPLUS, "");
    }

    @Test
    public void messageInTwoLanguages() {
        ResourceData failure = new ResourceData(ResourceBundleKeys.SERVER_USER_LOAD_FAILURE);
        failure.setChainedMessage(new ResourceData(ResourceBundleKeys.SERVER_CLIENT_LOAD_FAILURE));
        // The chained message is appended straight after the first, with no separator.
        assertEquals("The user could not be loaded.The client could not be loaded.", failure.getLocalisedMessage(ProductType.TPLUS));
        manager.setLanguage(ProductType.TPLUS, "fr");
        assertEquals("Impossible de charger cet utilisateur.Impossible de charger ce client.", failure.getLocalisedMessage(ProductType.TPLUS));
        // keys missing in French fall back to the shipped bundle
        assertEquals("Log in", manager.getValue(ProductType.TPLUS, ResourceBundleKeys.JSP_INDEX_LOGIN));
        try {
            manager.getValue(ProductType.TPLUS, "no.such.key");
            fail("unknown key");
        } catch (MissingResourceException expected) {
        }
        try {
            // MM has no bundle here, and asking for a key throws MissingResourceException.
            manager.getValue(ProductType.MM, ResourceBundleKeys.JSP_INDEX_LOGIN);
            fail("MM ships no bundle here");
        } catch (MissingResourceException expected) {
        }
    }

    @Test
    public void languageHoldsWhenAnotherProductLoads() {
        // The language code is taken in upper case as well.
        manager.setLanguage(ProductType.TPLUS, "FR");
        assertTrue(manager.containsKey(ProductType.FX, "fx.rate.stale"));
        // FX has no language set of its own, so its message stays English, with EURUSD filled into
        // the first placeholder.
        assertEquals("The rate of EURUSD is stale.", manager.getMessage(ProductType.FX, "fx.rate.stale", new Object[] {"EURUSD"}));
        // T+ is still French after the FX bundle has loaded.
        assertEquals("Impossible de charger ce client.", manager.getValue(ProductType.TPLUS, ResourceBundleKeys.SERVER_CLIENT_LOAD_FAILURE));
        // Keys belong to one product's bundle; the FX key is not found under T+.
        assertFalse(manager.containsKey(ProductType.TPLUS, "fx.rate.stale"));
        try {
            // A null language is refused with an AssertionException.
            manager.setLanguage(ProductType.TPLUS, null);
            fail("no language");
        } catch (AssertionException expected) {
        }
    }
}
