package com.db.tradingplus.common.services.heartbeater;

/**
 * Heartbeater that reports connection status to registered listeners.
 */
public interface TwoWayHeartbeater {
    /**
     * Registers a connection listener.
     * @param iListener ConnectionListener
     */
    void addConnectionListener(ConnectionListener iListener);

    /**
     * Unregisters a connection listener.
     * @param iListener ConnectionListener
     */
    void removeConnectionListener(ConnectionListener iListener);

    /**
     * Notifies the listeners about a connection status.
     * @param statusFlag int
     */
    void notify(int statusFlag);

} // end of TwoWayHeartbeater interface
