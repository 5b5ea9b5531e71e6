// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * A selector could not be parsed.
 */
public class nSelectorParserException extends nBaseClientException {
    public nSelectorParserException(String message) {
        super(message);
    }
}
