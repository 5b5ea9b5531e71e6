// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

/**
 * An event: properties plus data. A published event is stored and delivered as a copy carrying
 * the channel's event id; an unpublished one has id -1.
 */
public class nConsumeEvent {
    private final nEventProperties properties;
    private final byte[] data;
    private final long eventId;

    public nConsumeEvent(nEventProperties properties, byte[] data) {
        this(properties, data, -1);
    }

    nConsumeEvent(nEventProperties properties, byte[] data, long eventId) {
        this.properties = properties;
        this.data = data;
        this.eventId = eventId;
    }

    public nEventProperties getProperties() {
        return properties;
    }

    public byte[] getEventData() {
        return data;
    }

    /**
     * Events are only ever built without a tag, so there is none.
     */
    public String getEventTag() {
        return null;
    }

    public long getEventID() {
        return eventId;
    }
}
