package com.db.tradingplus.server.services.mail;

/**
 * Thrown when a mail cannot be sent.
 */
public class MailException extends Exception {
}
