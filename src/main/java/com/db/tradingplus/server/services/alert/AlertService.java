/*
 * Singleton whose two convenience overloads build an Alert and pass it to reportError(Alert),
 * which writes the alert's formatted text together with its throwable when it has one.
 */
package com.db.tradingplus.server.services.alert;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.server.domain.Alert;
import com.db.tradingplus.server.domain.AuditEventType;

/**
 * Reports alerts by writing them to the log at error level. Never throws, so callers may report
 * from their own error paths.
 */
public class AlertService {

    private static final AlertService instance = new AlertService();
    private static final Log log = LogFactory.getLog(AlertService.class);

    public static AlertService getInstance() {
        return instance;
    }

    public void reportError(AuditEventType eventType, String message, String associatedId, String userId, String nodeId) {
        reportError(new Alert(eventType, message, associatedId, userId, nodeId));
    }

    public void reportError(AuditEventType eventType, String message, String associatedId, String userId, String nodeId,
                            Throwable throwable) {
        reportError(new Alert(eventType, message, associatedId, userId, nodeId, throwable));
    }

    public void reportError(Alert alert) {
        try {
            // Passing null when there is no throwable gives an error entry with no stack trace.
            log.error(alert.format(), alert.hasThrowable() ? alert.getThrowable() : null);
        } catch (RuntimeException e) {
            // Logs only the message here, since format() or the throwable lookup may be what
            // failed.
            log.error("Can not report alert " + alert.getMessage(), e);
        }
    }
}
