package com.db.tradingplus.common.comms.callwrapper.hmac;

/**
 * An exception that can be thrown during the processing of 
 * a nonce
 *
 */
public class NonceException extends Exception {
    /**
     * Kept at 1 so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    public NonceException() {}

    public NonceException(String message) {
        super(message);
    }
}
