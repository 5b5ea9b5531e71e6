/*
 * Checked exception for command failures that keeps its own cause and a text copy of the cause's
 * stack trace, and appends that copy whenever its own trace is printed.
 */
package com.db.tradingplus.common.command;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The root of all Server Exceptions to be thrown by commands.
 */
public class ServerCommandException extends Exception {
    private static final long serialVersionUID = 1;
    private String _nestedTrace = null;
    /**
     * getCause returns this field, so it is null for the message-only constructor and is otherwise
     * the cause passed in.
     */
    private Throwable cause;

    public ServerCommandException(String message) {
        super(message);
    }

    public ServerCommandException(Throwable cause) {
        this(cause.getMessage(), cause);
        this.cause = cause;
    }

    public ServerCommandException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
        StringWriter buf = new StringWriter();
        // cause must be non-null here; its trace is captured now as text prefixed by Cause:.
        cause.printStackTrace(new PrintWriter(buf));
        _nestedTrace = "Cause:\n" + buf.toString();
    }

    public void printStackTrace(PrintStream out) {
        super.printStackTrace(out);
        if (_nestedTrace != null) {
            out.println(_nestedTrace);
        }
    }

    public void printStackTrace(PrintWriter out) {
        super.printStackTrace(out);
        if (_nestedTrace != null) {
            out.println(_nestedTrace);
        }
    }

    public Throwable getCause() {
        return cause;
    }
}
