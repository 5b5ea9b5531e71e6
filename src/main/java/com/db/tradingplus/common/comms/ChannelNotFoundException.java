/*
 * Checked CommsException subtype named for a missing channel; each constructor hands its message
 * and optional cause to CommsException unchanged.
 */
package com.db.tradingplus.common.comms;

public class ChannelNotFoundException
    extends CommsException
{
	private static final long serialVersionUID = 1L;

    public ChannelNotFoundException(String message)
    {
        super(message);
    }

    public ChannelNotFoundException(
        String message,
        Throwable throwable)
    {
        super(message, throwable);
    }
}
