/*
 * Checks product access and terms and conditions. Both depend on the user's grants through its
 * client and on which activities the global permissions grant. The enums are also resolved by
 * name, by number and after a copy.
 */
package com.db.tradingplus.common.enum_;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.db.tradingplus.common.entity.TPlusClient;
import com.db.tradingplus.common.entity.TPlusUser;
import com.db.tradingplus.common.permission.Activity;
import com.db.tradingplus.common.permission.GlobalPermissions;
import com.db.tradingplus.common.permission.TPlusActivity;
import com.db.tradingplus.common.util.Utilities;

/**
 * Product access and terms and conditions, decided by the user's and the global permissions.
 */
public class ProductTypeTest {

    @Test
    public void userReachesFxAfterAcceptingItsTerms() throws Exception {
        // FX and FXO are granted globally and through the client, so both products can be reached.
        GlobalPermissions.register(new Activity[] {TPlusActivity.FX, TPlusActivity.FXO});
        TPlusClient client = new TPlusClient();
        client.grant(TPlusActivity.FX_ACCESS);
        client.grant(TPlusActivity.FXO_ACCESS);
        TPlusUser user = new TPlusUser();
        user.setClient(client);
        ProductType fx = ProductType.valueOf("FX");
        assertTrue(fx.checkAccessible(user));
        // FI was not granted, so it stays out of reach.
        assertFalse(ProductType.FI.checkAccessible(user));
        assertFalse(fx.checkTermsAndConditionsAccepted(user));
        TermsAndConditions terms = fx.getTermsAndConditions();
        // With FXO granted globally, FX answers with the shared FX and FXO terms; the next test,
        // with FX alone, gets plain FX.
        assertSame(TermsAndConditions.FX_AND_FXO, terms);
        terms.accept(user);
        assertTrue(fx.checkTermsAndConditionsAccepted(user));
        // Accepting the shared terms once also counts for FXO.
        assertTrue(ProductType.FXO.checkTermsAndConditionsAccepted(user));
        assertTrue(ProductType.TPLUS.checkAccessible(user));
    }

    @Test
    public void enumsResolveByNameOrdinalAndAfterTravelling() throws Exception {
        GlobalPermissions.register(new Activity[] {TPlusActivity.FX});
        assertSame(TermsAndConditions.FX, ProductType.FX.getTermsAndConditions());
        // Number 4 resolves to DBMP.
        assertSame(ProductType.DBMP, ProductType.valueOf(4));
        // The copy comes back as the same constant, so identity comparison still works.
        assertSame(ProductType.FXO, Utilities.copy(ProductType.FXO));
        // This valueOf maps the name FXO to the shared terms, not to a constant of that name.
        assertSame(TermsAndConditions.FX_AND_FXO, TermsAndConditions.valueOf("FXO"));
        assertFalse(ProductType.MM.hasCommands());
        try {
            ProductType.valueOf("XX");
            fail("unknown product");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // T+ has no terms, and asking for them throws rather than returning null.
            ProductType.TPLUS.getTermsAndConditions();
            fail("T+ has no terms");
        } catch (RuntimeException expected) {
        }
    }
}
