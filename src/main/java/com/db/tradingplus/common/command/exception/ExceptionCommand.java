/*
 * Holds a Throwable that is fixed at construction and has no setter, and formats it for logging
 * through its toString.
 */
package com.db.tradingplus.common.command.exception;

import com.db.tradingplus.common.command.AbstractServerCommand;

/**
 * Command to convey an exception back to the client.
 */
public class ExceptionCommand extends AbstractServerCommand
{

    private static final long serialVersionUID = 1L;
    
    private Throwable exception;
    
    public ExceptionCommand(Throwable exception)
    {
        this.exception = exception;
        
    }
    
    public Throwable getException()
    {
        return this.exception;
    }

    public String formatArguments()
    {
        // append uses String.valueOf, so a null exception prints as "exception: null" rather than
        // throwing.
        return new StringBuffer()
            .append("exception: ").append(exception)
            .toString();
    }
}
