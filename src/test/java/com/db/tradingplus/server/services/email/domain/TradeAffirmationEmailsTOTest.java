/*
 * Builds one user's settings with two product affirmations. It compares them with isDataDifferent
 * against a copy, before and after the copy is edited, and against an instance that went through
 * Java serialization.
 */
package com.db.tradingplus.server.services.email.domain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * A user's trade-affirmation e-mail settings as the editor compares them: an edited copy differs,
 * an unchanged copy (also one sent over the wire) does not.
 */
public class TradeAffirmationEmailsTOTest {

    /**
     * Every affirmation is enabled, so only the product and the email vary.
     */
    private static TradeAffirmationEmailsTO affirmation(TradeAffirmationProduct product, String email) {
        TradeAffirmationEmailsTO to = new TradeAffirmationEmailsTO();
        to.setProduct(product);
        to.setEmail(email);
        to.setEnabled(true);
        return to;
    }

    @Test
    public void changeSeenUnchangedCopyNot() throws Exception {
        UserTradeAffirmationEmailsTO user = new UserTradeAffirmationEmailsTO();
        user.setUserId("trader");
        user.setEmail("trader@bank.com");
        // The SWAP entry has a null email, so the later edit also shows that null against a string
        // counts as a difference.
        user.setAffirmations(new TradeAffirmationEmailsTO[]{
                affirmation(TradeAffirmationProduct.SPOT, "ops@bank.com"),
                affirmation(TradeAffirmationProduct.SWAP, null)});

        UserTradeAffirmationEmailsTO copy = user.copy();
        assertFalse(user.isDataDifferent(copy));
        // The expected difference relies on copy() giving the copy its own affirmation objects.
        // Shared ones would change both sides and show nothing.
        copy.getAffirmations()[1].setEmail("swaps@bank.com");
        assertTrue(user.isDataDifferent(copy));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The received object is a separate instance, so an equal result shows the comparison goes
        // by field values.
        new ObjectOutputStream(bytes).writeObject(user);
        Object received = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertFalse(user.isDataDifferent((UserTradeAffirmationEmailsTO) received));
    }
}
