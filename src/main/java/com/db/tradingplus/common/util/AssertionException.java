package com.db.tradingplus.common.util;

/**
 * An exception representing an assertion failure.
 * 
 */
public class AssertionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers of Assert need not catch or declare it.
     */
    public AssertionException(String message) {
        super(message);
    }
}
