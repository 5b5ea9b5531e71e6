/*
 * Checks Alert formatting, conversion to a transfer object and the key/value message builder. It
 * also checks how AuditEventType resolves constants and reports severity and resolutions. Finally
 * it checks Session equality and the rule that a session's user and client share one node.
 */
package com.db.tradingplus.server.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.db.tradingplus.common.domain.pk.ClientPK;
import com.db.tradingplus.common.domain.pk.UserPK;
import com.db.tradingplus.common.util.Utilities;

/**
 * Rules of alerts, sessions and audit event types.
 */
public class AuditTest {

    @Test
    public void alertsCarryTheirEventAndContext() {
        // valueOf takes "SYSTEM ERROR" with a space, the same text the formatted alert shows. The
        // empty id string leaves the format ending in "Id: ".
        Alert alert = new Alert(AuditEventType.valueOf("SYSTEM ERROR"), "down", "", null, "LDN");
        assertTrue(alert.format(), alert.format().endsWith(" SYSTEM ERROR - down, Id: "));
        assertEquals("SYSTEM ERROR", alert.createTO().getEventType());
        assertFalse(alert.hasThrowable());
        // Keys and values are paired by position: ["a","b"] with [1,2] gives "[a=1, b=2]" after
        // "Reason: timeout; ".
        assertEquals("Reason: timeout; [a=1, b=2]",
                Alert.buildMessageFromKeyValues("timeout", new String[] {"a", "b"}, new Object[] {1, 2}));
        try {
            // One key with zero values must throw a RuntimeException.
            Alert.buildMessageFromKeyValues("timeout", new String[] {"a"}, new Object[0]);
            fail("keys and values differ in size");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void auditEventTypesResolveAndMayHaveResolutions() throws Exception {
        // A copy must come back as the same constant instance, so identity comparisons on event
        // types survive copying.
        assertSame(AuditEventType.TRADE_EXCEPTION, Utilities.copy(AuditEventType.TRADE_EXCEPTION));
        assertTrue(AuditEventType.SYSTEM_ERROR.hasResolution());
        assertEquals(AuditSeverity.INFO, AuditEventType.MARKETPLACE_HEARTBEATS_RESUMED.getSeverity());
        try {
            // A type without a resolution throws IllegalStateException instead of returning null,
            // so callers check hasResolution first.
            AuditEventType.BAD_CLIENT_SETUP.getResolution();
            fail("no resolution");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void sessionsAreOneUserAndClientOnOneNode() {
        // Equality goes by the constructor number alone: 7 equals a bare 7 with no user set, and 8
        // does not.
        Session session = new Session(7);
        session.setUserClient(UserPK.valueOf("u1", "LDN"), ClientPK.valueOf("C1", "LDN"));
        assertEquals("C1@LDN", session.getClientPK().format());
        assertEquals(new Session(7), session);
        assertNotEquals(new Session(8), session);
        try {
            // A user on LDN with a client on NYC is rejected.
            session.setUserClient(UserPK.valueOf("u1", "LDN"), ClientPK.valueOf("C1", "NYC"));
            fail("nodes differ");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A session made without arguments has no user yet, and reading one throws.
            new Session().getUserPK();
            fail("no user yet");
        } catch (RuntimeException expected) {
        }
    }
}
