package com.db.tradingplus.common.comms.callwrapper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Unchecked wrapper that can keep a combined stack trace of itself and the wrapped exception.
 */
public class CallWrapperException
    extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * this field holds the nested exception.
	 */
	private Throwable nested;

	/**
	 * Constructor used to wrap another exception.
	 * @param nestedException Exception that is being wrapped.
	 */
	public CallWrapperException(Throwable nestedException)
	{
		// The message becomes this prefix followed by the wrapped exception's toString.
		this("CallWrapperException, nested exception is ", nestedException);
	}

	/**
	 * Constructor used to create Exception with just a message.
	 * @param msg String message describing exception
	 */
	public CallWrapperException(String msg)
	{
		super(msg);
		nested = null;
	}

	/**
	 * Constructor used to wrap another exception.
	 * @param msg String message describing exception
	 * @param nestedException Exception that is being wrapped.
	 */
	public CallWrapperException(
		String msg,
		Throwable nestedException)
	{
		// A null nestedException throws NullPointerException at printStackTrace below, not here.
		super(msg + nestedException);

		nested = nestedException;
		StringWriter data = new StringWriter();
		PrintWriter writer = new PrintWriter(data);
		// The trace is captured at construction time so both traces print together; later changes
		// to the stack trace are not reflected.
		super.printStackTrace(writer);
		nested.printStackTrace(writer);
		stackTrace = data.getBuffer().toString();
	}

	/**
	 * Returns the nested exception, if any (may be null).
	 * @return the nested exception or null if none specified
	 */
	public Throwable getNestedException()
	{
		return nested;
	}

    /**
     * Null only for the message-only constructor, and then printing falls back to the normal
     * trace.
     */
    private String stackTrace;

	public void printStackTrace()
	{
		if (stackTrace == null)
			super.printStackTrace();
		else
			System.err.println(stackTrace);
	}

	public void printStackTrace(java.io.PrintWriter out)
	{
		if (stackTrace == null)
			super.printStackTrace(out);
		else
			out.write(stackTrace);
	}

	public void printStackTrace(java.io.PrintStream out)
	{
		if (stackTrace == null)
			super.printStackTrace(out);
		else
			out.print(stackTrace);
	}
	
}
