/*
 * A ChannelFactory that never contacts a server: create returns a new ChannelWrapperMock on each
 * call, and every other method does nothing or returns a fixed value.
 */
package com.db.tradingplus.common.comms.nirvana;

import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.system.StateChangeListener;
import com.zalvavio.nirvana.client.nBaseClientException;
import com.zalvavio.nirvana.client.nReconnectHandler;

public class ChannelFactoryMock implements ChannelFactory{
	
	public void addnReconnectHandlerListener(nReconnectHandler crh) {

	}

	public ChannelWrapper create(String channelName) throws CommsException {

		// Nothing is cached, so two calls with the same name return two distinct wrappers.
		return new ChannelWrapperMock(channelName);
	}

	public int getNumberOfThreadsInSession() {
		return 0;
	}

	public String getRealmDetails() {
		// Returns null, while getActiveRealmDetails returns an empty string.
		return null;
	}

	public String getActiveRealmDetails() {
		return "";
	}

	public boolean isConnectionAvailable() {
		return false;
	}

	public void removenReconnectHandlerListener(nReconnectHandler crh) {

	}

	/**
	 * The value is ignored and no IllegalStateException is thrown, so getNumberOfThreadsInSession
	 * still returns 0.
	 */
	public void setNumberOfThreadsInSession(int num)
			throws IllegalStateException {

	}

	public void shutdown() {
	}

	public void addStateChangeListener(StateChangeListener l) {
	}

	public String getId() {
		return null;
	}

	public void init() throws Exception {
	}

	public boolean isRunning() {
		return false;
	}

	public void removeStateChangeListener(StateChangeListener l) {
		
	}

	public void start() throws Exception {

	}

	public long getServerTime() throws nBaseClientException {
		return 0;
	}
}
