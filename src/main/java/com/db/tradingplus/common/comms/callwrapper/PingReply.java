package com.db.tradingplus.common.comms.callwrapper;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Represents a ping reply of the local host name.
 *
 */
public class PingReply
	implements Serializable
{
	private static final long serialVersionUID = 1L;

    /**
     * The reported host name.
     */
    private String host;

    /**
     * Constructor.
     */
    public PingReply()
    {
        super();

        try
        {
            // A failed lookup leaves "?" in place of the name, so the reply can always be built.
            host = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e)
        {
            host = "?";
        }
    }

	/**
	 * @return The reported host name.
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * @return String representation of this ping reply.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("PingReply[").append(host).append("]");

		return sb.toString();
	}
}
