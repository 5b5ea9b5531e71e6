package com.db.tradingplus.common.comms;

/**
 * Thrown when it is not possible to send messages on the channel due to comms
 * problems.
 *
 * <p>
 * This is a checked exception. 
 * </p>
 */
public class ConnectionLostException
    extends CommsException
{
	/**
	 * Checked, so every send that can lose the link must handle it.
	 */
	private static final long serialVersionUID = 1L;

    public ConnectionLostException(String message)
    {
        super(message);
    }

    public ConnectionLostException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
}
