/*
 * Checked exception with an optional message and no state beyond what Exception holds.
 */
package com.db.tradingplus.common.permission;

public class ActivityAccessException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public ActivityAccessException()
	{
		super();
	}
	public ActivityAccessException(String msg)
	{
		super(msg);
	}
}
