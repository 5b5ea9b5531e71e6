package com.db.tradingplus.common.comms.nirvana;

import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.system.Manageable;
import com.zalvavio.nirvana.client.nBaseClientException;
import com.zalvavio.nirvana.client.nReconnectHandler;

/**
 * A <code>ChannelFactory&lt;/code> is used to get ChannelWrapper objects from Nirvana.
 */
public interface ChannelFactory extends Manageable {
    
    /**
     * These are the queue identifiers used to pass disconnect and reconnect events to
     * ReconnectionProcessor.
     */
    public static final String DISCONNECTED = "DISCONNECTED";
    public static final String RECONNECTED = "RECONNECTED";

	/**
	 * Gets the channel wrapper for the named channel, creating it if necessary.
	 * 
	 * @param channelName
	 *            the channel name to create
	 * @return <code>ChannelWrapper</code> the nirvana channel wrapper (may or may not be alive)
	 * @throws CommsException
	 *             if something goes wrong communicating with nirvana
	 */
	public ChannelWrapper create(String channelName) throws CommsException;

	/**
	 * Invoked to release all resources
	 */
	public void shutdown();

	/**
	 * Gets the details about the realm we are connected to. Used only in logging.
	 * 
	 * @return <code>String</code>. The realm.
	 */
	public String getRealmDetails();

	/**
	 * Gets the details of the realm we are currently connected to.
	 * 
	 * @return <code>String</code>. The active realm.
	 */
	public String getActiveRealmDetails();

	/**
	 * Adds a listener to nirvana ServerSession reconnection notifications
	 * 
	 * @param crh
	 *            <code>nReconnectHandler</code> new reconnection listener
	 */
	public void addnReconnectHandlerListener(nReconnectHandler crh);

	/**
	 * Remove a reconnection handler
	 * 
	 * @param crh
	 *            <code>nReconnectHandler</code>
	 */
	public void removenReconnectHandlerListener(nReconnectHandler crh);

	/**
	 * Sets the number of threads the nirvana session is built with.
	 * 
	 * @param num
	 *            the number of threads this session has
	 * @throws <code>IllegalStateException</code> if setting it after the session has been initialised
	 */
	public void setNumberOfThreadsInSession(int num) throws IllegalStateException;

	/**
	 * Get the number of threads the nirvana session has.
	 * 
	 * @return <code>int</code>.
	 */
	public int getNumberOfThreadsInSession();

	/**
	 * Returns whether there is a valid connection to the data server
	 * 
	 * @return <code>boolean</code>
	 */
	public boolean isConnectionAvailable();

	/**
	 * Returns the current server time
	 * 
	 * @return time <code>long</code> The current time.
	 * @throws nBaseClientException
	 *             if no connection to server
	 */
	public long getServerTime() throws nBaseClientException;
	
}
