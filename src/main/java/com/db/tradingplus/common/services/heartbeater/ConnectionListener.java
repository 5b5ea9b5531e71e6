package com.db.tradingplus.common.services.heartbeater;

/**
 * Status codes passed to onConnectionChanged; listeners receive one of these three values only.
 */
public interface ConnectionListener {
    /** ConnectionListener.CONNECTED */
    public final static int CONNECTED = 0;

    /** ConnectionListener.DISCONNECTED */
    public final static int DISCONNECTED = 1;

    /** ConnectionListener.UNAVAILABLE */
    public final static int UNAVAILABLE = 2;

    /**
     * Called when the connection status changes.
     * @param status
     */
    void onConnectionChanged(int status);

} // end of ConnectionListener interface
