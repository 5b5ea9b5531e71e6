package com.db.tradingplus.common.comms.callwrapper.hmac;

/**
 * An interface providing callbacks for Exceptions during HMAC 
 * processing.
 *
 */
public interface HMacExceptionListener {
    /**
     * Called when HMAC processing fails, as opposed to a nonce problem, which goes to
     * processNonceException.
     */
    public void processHMacException();
    public void processNonceException();
}
