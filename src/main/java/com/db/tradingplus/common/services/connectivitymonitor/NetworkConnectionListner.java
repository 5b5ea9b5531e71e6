/*
 * Receives delay updates with a connected flag, and disconnect notices.
 */
package com.db.tradingplus.common.services.connectivitymonitor;

public interface NetworkConnectionListner {
	public void networkDisconnected();

	public void networkDelayUpdated(long lastKnownNetworkDelay, boolean connected);

}
