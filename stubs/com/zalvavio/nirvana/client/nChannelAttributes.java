// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * Names the channel a session is to find.
 */
public class nChannelAttributes {
    private String name;

    public void setName(String name) throws nIllegalArgumentException {
        if (name == null || name.trim().length() == 0) {
            throw new nIllegalArgumentException("Channel name must not be empty");
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
