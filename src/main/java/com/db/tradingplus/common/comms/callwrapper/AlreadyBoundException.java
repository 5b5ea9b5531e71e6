package com.db.tradingplus.common.comms.callwrapper;

/**
 * Unchecked, so bind callers are not forced to catch it.
 */
public class AlreadyBoundException
    extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an AlreadyBoundException.
	 *
	 * @param msg the detail message
	 */
	public AlreadyBoundException(String msg)
	{
		super(msg);
	}
}
