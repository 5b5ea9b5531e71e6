package com.db.tradingplus.common.services.clientstatusreporter;

/**
 * <p>
 * This service is used to report client status and log messages to user.
 * It writes log messages into the local buffer. Clients can then request these messages with a 'getLog' user message.
 * The report sent back will then contain log messages to date.
 */
public interface ClientStatusReporter {
}
