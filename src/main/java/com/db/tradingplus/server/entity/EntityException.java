/*
 * Checked exception with a message and an optional cause, which callers must catch or declare.
 */
package com.db.tradingplus.server.entity;

/**
 * Failure of an entity service.
 */
public class EntityException extends Exception {

    public EntityException(String message) {
        super(message);
    }

    public EntityException(String message, Throwable cause) {
        super(message, cause);
    }
}
