/*
 * Checked CommsException subtype named for a missing realm; both constructors pass their message
 * and optional cause straight to CommsException.
 */
package com.db.tradingplus.common.comms;

public class NoSuchRealmException
    extends CommsException
{
	private static final long serialVersionUID = 1L;

    public NoSuchRealmException(String message)
    {
        super(message);
    }

    public NoSuchRealmException(
        String message,
        Throwable throwable)
    {
        super(message, throwable);
    }
}
