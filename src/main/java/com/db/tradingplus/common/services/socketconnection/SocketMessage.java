/*
 * A message with a tag, name/value string attributes and a byte payload, serialized by hand
 * through Externalizable. The constructor stores the attributes as parallel name and value arrays,
 * while readExternal stores them as a map. Each getter builds whichever form is missing on first
 * use and caches it. writeExternal writes the tag, a one-byte attribute count, alternating names
 * and values, then a four-byte length and the payload, and readExternal reads them back in that
 * order.
 */
package com.db.tradingplus.common.services.socketconnection;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

public class SocketMessage implements Externalizable {

    private String tag;
    private Map attributes = null;
    private String[] attributeNames = null;
    private String[] attributeValues = null;
    private byte[] data;

    private static final String[] EMPTY_STRINGS = new String[0];
    private static final byte[] EMPTY_DATA = new byte[0];

    /**
     * Used by deserialization; readExternal fills every field.
     */
    public SocketMessage() {
    }

    public SocketMessage(String tag, String[] attributeNames, String[] attributeValues, byte[] data) {
        // Null inputs become shared empty arrays, so the getters never return null for a
        // constructed message.
        if (attributeNames == null) {
            attributeNames = EMPTY_STRINGS;
        }
        if (attributeValues == null) {
            attributeValues = EMPTY_STRINGS;
        }

        if (data == null) {
            data = EMPTY_DATA;
        }

        if (attributeNames.length != attributeValues.length) {
            throw new IllegalArgumentException(
                    "Length of nameAttributes and valueAttributes are different: " + attributeNames.length +
                    " vs " + attributeValues.length);
        }

        // The count is serialized as one signed byte, so 127 is the largest value that survives
        // the round trip.
        if (attributeNames.length > 127) {
            throw new IllegalArgumentException("There are too many attributes");
        }

        this.tag = tag;
        this.attributeNames = attributeNames;
        this.attributeValues = attributeValues;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public String[] getAttributeNames() {
        if (attributeNames == null) {
            // Reached only when the message came from readExternal, where the map is the only
            // form.
            attributeNames = (String[]) attributes.keySet().toArray(new String[attributes.size()]);
        }
        return attributeNames;
    }

    public String[] getAttributeValues() {
        if (attributeValues == null) {
            attributeValues = (String[]) attributes.values().toArray(new String[attributes.size()]);
        }
        return attributeValues;
    }

    public Map getAttributes() {
        if (attributes == null) {
            attributes = new HashMap();
            // A repeated name keeps the value at its last index.
            for (int i = 0; i < attributeNames.length; i++) {
                attributes.put(attributeNames[i], attributeValues[i]);
            }
        }

        return attributes;
    }

    public byte[] getData() {
        return data;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(tag);
        // True only for an instance made by the no-arg constructor and never read; it writes zero
        // attributes.
        if (attributes == null && attributeNames == null) {
            out.writeByte(0);
        }
        else {
            String[] names = getAttributeNames();
            String[] values = getAttributeValues();
            int size = names.length;
            out.writeByte((byte) size);
            for (int i = 0; i < size; i++) {
                out.writeObject(names[i]);
                out.writeObject(values[i]);
            }
        }

        // readExternal always expects the data block
        byte[] payload = data == null ? EMPTY_DATA : data;
        out.writeInt(payload.length);
        out.write(payload);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.tag = (String) in.readObject();
        // The count is read as a signed byte, matching the single byte written.
        int size = in.readByte();
        attributes = new HashMap();
        for (int i = 0; i < size; i++) {
            String name = (String) in.readObject();
            String value = (String) in.readObject();
            attributes.put(name, value);
        }

        int count = in.readInt();
        // The array is sized from the stream; readFully waits for exactly that many bytes, or
        // throws EOFException if the stream ends first.
        this.data = new byte[count];
        in.readFully(data);
    }
}
