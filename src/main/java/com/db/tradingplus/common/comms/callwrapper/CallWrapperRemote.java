package com.db.tradingplus.common.comms.callwrapper;

/**
 * Marker interface for objects that are available to be called across the network.
 * It has no method definitions.
 */
public interface CallWrapperRemote
{
}
