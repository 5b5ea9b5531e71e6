package com.db.tradingplus.common.comms.callwrapper.hmac;

/**
 * An exception that can be thrown during the processing of 
 * any HMAC operations 
 *
 */
public class HMacException extends Exception {
    /**
     * Kept at 1 so serialized forms stay compatible while the fields are unchanged; bump it if the
     * class shape changes.
     */
    private static final long serialVersionUID = 1L;

    public HMacException() {
    }

    public HMacException(String message) {
        super(message);
    }
}
