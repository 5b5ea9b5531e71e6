/*
 * Reports network health to registered listeners and exposes whether the link is up, the last
 * measured delay and the server clock offset.
 */
package com.db.tradingplus.common.services.connectivitymonitor;

public interface ConnectivityMonitor {
	public void addNetworkConnectionListner(NetworkConnectionListner connectivityListner);

	public void removeNetworkConnectionListner(NetworkConnectionListner connectivityListner);

	public boolean isConnected();

	public long getLastNetworkDelay();

	public long getServerClockTimeShift();

}
