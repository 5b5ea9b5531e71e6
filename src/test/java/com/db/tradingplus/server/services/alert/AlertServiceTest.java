/*
 * Attaches a capturing appender to the log4j root logger while AlertService reports one
 * SYSTEM_ERROR. It then expects exactly one ERROR event carrying the alert text and the original
 * exception.
 */
package com.db.tradingplus.server.services.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.db.tradingplus.server.domain.AuditEventType;

public class AlertServiceTest {

    @Test
    public void reportsAlertToTheErrorLog() {
        List events = new ArrayList();
        // Events are kept raw and never formatted, so no layout is required.
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                events.add(event);
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        // Added to the root logger so it sees the event whichever logger AlertService uses. It is
        // removed in finally so later tests do not feed it.
        Logger.getRootLogger().addAppender(appender);
        IllegalStateException cause = new IllegalStateException("disk full");
        try {
            AlertService.getInstance().reportError(AuditEventType.SYSTEM_ERROR, "Trade store failed", "T42", "u1", "LDN", cause);
        } finally {
            Logger.getRootLogger().removeAppender(appender);
        }
        assertEquals(1, events.size());
        LoggingEvent event = (LoggingEvent) events.get(0);
        assertEquals(Level.ERROR, event.getLevel());
        String text = event.getRenderedMessage();
        // The message joins the event type, the text and the cause's message, then the user as
        // u1@LDN and the id T42.
        assertTrue(text, text.endsWith("] SYSTEM ERROR - Trade store failed - disk full, User: u1@LDN, Id: T42"));
        // The exception object itself is attached, not just its message.
        assertSame(cause, event.getThrowableInformation().getThrowable());
    }
}
