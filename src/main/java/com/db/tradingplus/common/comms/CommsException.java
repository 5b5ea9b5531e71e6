/*
 * Checked base exception for comms failures, holding a message and an optional cause; the other
 * comms exceptions extend it.
 */
package com.db.tradingplus.common.comms;

public class CommsException
    extends Exception
{
	private static final long serialVersionUID = 1L;

    public CommsException(String message)
    {
        super(message);
    }

    public CommsException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
}
